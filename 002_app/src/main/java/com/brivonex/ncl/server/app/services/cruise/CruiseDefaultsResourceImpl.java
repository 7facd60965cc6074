/*
 * Persists cruise defaults as cruiseDefaults.json in the configured directory. When the stored
 * file yields nothing usable, it falls back to built-in defaults.
 */
package com.brivonex.ncl.server.app.services.cruise;

import com.brivonex.ncl.server.app.responses.CruiseDefaults;
import com.brivonex.ncl.server.app.utils.JsonResourceStore;
import com.brivonex.ncl.util.Guard;

import java.nio.file.Path;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class CruiseDefaultsResourceImpl implements CruiseDefaultsResource {

    private final JsonResourceStore<CruiseDefaults> cruiseDefaultsResourceStore;

    @Inject
    public CruiseDefaultsResourceImpl(@Named("configDir") final Path configurationDirectory) {
        cruiseDefaultsResourceStore = new JsonResourceStore<>( configurationDirectory, "cruiseDefaults.json", CruiseDefaults.class);
    }

    @Override
    public CruiseDefaults getDefaults() {
        final CruiseDefaults resource = cruiseDefaultsResourceStore.getResource();

        // A stored value without a default name counts as missing, so the whole built-in default
        // replaces it, not just the name. As a result, getDefaults never returns null.
        if(resource != null && !Guard.isNullOrEmpty(resource.getDefaultName())) {
            return resource;
        } else {
            return getDefault();
        }
    }

    @Override
    public void setDefaults(final CruiseDefaults defaults) {
        // Saves whatever is given; a value lacking a default name is still written, but
        // getDefaults will keep returning the built-in default.
        cruiseDefaultsResourceStore.saveResource(defaults);
    }

    private static CruiseDefaults getDefault() {
		return new CruiseDefaults( "Server_Default_Cruise_Name", 30 );
    }

}
