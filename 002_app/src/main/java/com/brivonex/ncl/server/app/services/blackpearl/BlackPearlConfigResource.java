/*
 * Contract for saving, reading and removing the stored BlackPearl configuration.
 */
package com.brivonex.ncl.server.app.services.blackpearl;

import com.brivonex.ncl.server.app.responses.BlackPearlConfig;

public interface BlackPearlConfigResource {
    void saveBlackPearlConfig(BlackPearlConfig config);

    BlackPearlConfig getBlackPearlConfig();

    void removeConfig();
}
