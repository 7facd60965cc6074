/*
 * Stores the Verde configuration as one JSON document under the injected configuration directory,
 * delegating every read, write and removal to a JsonResourceStore.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.brivonex.ncl.server.app.responses.VerdeConfig;
import com.brivonex.ncl.server.app.utils.JsonResourceStore;

import java.nio.file.Path;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class VerdeConfigResourceImpl implements VerdeConfigResource {

    private final JsonResourceStore<VerdeConfig> verdeResourceStore;

    @Inject
    public VerdeConfigResourceImpl(@Named("configDir") final Path configurationDirectory) {
        // The file name is fixed, so every instance created with the same directory reads and
        // writes the same stored configuration.
        verdeResourceStore = new JsonResourceStore<>(configurationDirectory, "verdeConfig.json", VerdeConfig.class);
    }

    @Override
    public void saveVerdeConfig(final VerdeConfig verdeConfig) {
        verdeResourceStore.saveResource(verdeConfig);
    }

    @Override
    public VerdeConfig getVerdeConfig() {
        return verdeResourceStore.getResource();
    }

    @Override
    public void removeConfig() {
        verdeResourceStore.removeResource();
    }

}
