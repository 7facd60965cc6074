/*
 * Persistence contract for the single stored VerdeConfig: save, read and remove.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.brivonex.ncl.server.app.responses.VerdeConfig;

public interface VerdeConfigResource {

    void saveVerdeConfig(final VerdeConfig verdeConfig);

    VerdeConfig getVerdeConfig();

    void removeConfig();
}
