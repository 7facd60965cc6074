package com.brivonex.ncl.server.app.services.tapes;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ncl.server.app.services.library.CruiseTape;

import java.io.IOException;
import java.util.Collection;

/**
 * Each method takes the client to use instead of holding one, so the caller decides which endpoint
 * is queried.
 */
public interface TapeService {

    /**
     * Gets the list of tapes used by the specified bucket
     */
    ImmutableList<CruiseTape> getTapesForBucket(Ds3Client client, String bucketName);

    /**
     * Verifies that the barCodes specified were exported correctly from the black pearl.  This should be
     * called after a set of tapes has been exported from the black pearl to verify that they all left
     *
     * @param client   A black pearl client
     * @param barCodes The list of expected removed tapes
     * @return A set of the barcodes from barCodes that are still known to the black pearl
     */
    ImmutableSet<String> validateTapesExported(Ds3Client client, Collection<String> barCodes);

    /**
     * Marks the specified tapes as ejected in the black pearl.  This should be called when a set of tapes
     * are exported
     *
     * @param client   A black pearl client
     * @param barCodes The list of barcodes that will be exported
     */
    void markTapesAsExported(Ds3Client client, Collection<String> barCodes);

    /**
     * Returns the barcodes of lost tapes that are in the specified collection of barcodes
     *
     * @param client   A black pearl client
     * @param barCodes The barcodes used to filter the set of tapes returned
     * @return The barcodes of lost tapes that are contained in barCodes
     */
    ImmutableSet<String> removedTapes(Ds3Client client, Collection<String> barCodes);

    /**
     * Forces a tape environment refresh. In TapeServiceImpl this IOException is passed on. The
     * other methods wrap it in an unchecked exception or, for getTapesForBucket, return an empty
     * list.
     */
    void refreshInventory(Ds3Client client) throws IOException;
}
