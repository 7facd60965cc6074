/*
 * Persists the BlackPearl configuration as blackPearlConfig.json in the configuration directory by
 * handing each save, read and remove straight to one JsonResourceStore.
 */
package com.brivonex.ncl.server.app.services.blackpearl;

import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.utils.JsonResourceStore;

import java.nio.file.Path;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class BlackPearlConfigResourceImpl implements BlackPearlConfigResource {
    /**
     * Bound to blackPearlConfig.json under the injected configDir, the same directory that holds
     * the API credential file api.json.
     */
    private final JsonResourceStore<BlackPearlConfig> blackPearlResourceStore;

    @Inject
    public BlackPearlConfigResourceImpl(@Named("configDir") final Path configurationDirectory) {
        blackPearlResourceStore = new JsonResourceStore<>(configurationDirectory, "blackPearlConfig.json",
                BlackPearlConfig.class);
    }

    @Override
    public void saveBlackPearlConfig(BlackPearlConfig config) {
        blackPearlResourceStore.saveResource(config);
    }

    @Override
    public BlackPearlConfig getBlackPearlConfig() {
        return blackPearlResourceStore.getResource();
    }

    @Override
    public void removeConfig() {
        blackPearlResourceStore.removeResource();
    }
}
