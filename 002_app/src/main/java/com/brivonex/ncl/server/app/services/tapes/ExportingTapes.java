package com.brivonex.ncl.server.app.services.tapes;

import com.brivonex.ds3client.models.Tape;

import java.util.Optional;

/**
 * An empty Optional from getSavedTapeInventory means nothing was saved or the inventory was
 * cleared.
 */
public interface ExportingTapes {

    /**
     * Erases the cached tape inventory
     */
    void clearTapeInventory();

    /**
     * Saves the inventory of tapes that's about to get exported
     */
    void saveCurrentTapeInventory(Iterable<Tape> tapes);

    /**
     * Gets the inventory of tapes that's about to get exported
     */
    Optional<Iterable<Tape>> getSavedTapeInventory();
}
