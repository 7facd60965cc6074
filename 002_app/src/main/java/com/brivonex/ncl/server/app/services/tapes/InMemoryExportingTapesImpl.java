/*
 * Holds one saved tape inventory in memory for this instance. Every method synchronizes on the
 * instance, and a null list means nothing is saved, which getSavedTapeInventory reports as an
 * empty Optional.
 */
package com.brivonex.ncl.server.app.services.tapes;

import com.google.common.collect.ImmutableList;
import com.brivonex.ds3client.models.Tape;

import java.util.Optional;

public class InMemoryExportingTapesImpl implements ExportingTapes {

    private Iterable<Tape> tapeList;

    @Override
    public synchronized void clearTapeInventory() {
        tapeList = null;
    }

    @Override
    public synchronized void saveCurrentTapeInventory(final Iterable<Tape> tapes) {
        // Copying into an immutable list means later changes to the caller's iterable do not alter
        // the saved inventory.
        tapeList = ImmutableList.copyOf(tapes);
    }

    @Override
    public synchronized Optional<Iterable<Tape>> getSavedTapeInventory() {
        return Optional.ofNullable(tapeList);
    }
}
