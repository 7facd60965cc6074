/*
 * Keeps the current cruise in cruise.json under the configured directory. getCruise returns null
 * when nothing is stored and otherwise returns a copy.
 */
package com.brivonex.ncl.server.app.services.cruise;

import com.brivonex.ncl.server.app.utils.JsonResourceStore;

import java.nio.file.Path;

import javax.inject.Inject;
import javax.inject.Named;

public class CruiseResourceImpl implements CruiseResource {
    private final JsonResourceStore<Cruise> cruiseResourceStore;

    @Inject
    public CruiseResourceImpl(@Named("configDir") final Path configurationDirectory) {
        cruiseResourceStore = new JsonResourceStore<>(configurationDirectory, "cruise.json", Cruise.class);
    }

    @Override
    public Cruise getCruise() {
        if(cruiseResourceStore.getResource() == null) {
            return null;
        } else {
            // Callers receive a copy made by dup, so their changes reach storage only through
            // setCruise.
            return cruiseResourceStore.getResource().dup();
        }
    }

    @Override
    public void setCruise(final Cruise cruise) {
        cruiseResourceStore.saveResource(cruise);
    }

    @Override
    public void removeCruise() {
        cruiseResourceStore.removeResource();
    }
}
