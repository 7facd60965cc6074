/*
 * Puts black pearl tape queries behind the tape service: listing a bucket's tapes with their used
 * space, checking which barcodes are still known or lost, marking tapes ejected, and forcing an
 * environment refresh. Each call builds its own request on the client passed in and keeps no state
 * between calls. getTapesForBucket answers an IOException with an empty list and refreshInventory
 * lets it escape. The other three methods rethrow it wrapped in a RuntimeException.
 */
package com.brivonex.ncl.server.app.services.tapes;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.spectrads3.ForceTapeEnvironmentRefreshSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.ModifyTapeSpectraS3Request;
import com.brivonex.ds3client.models.Tape;
import com.brivonex.ds3client.models.TapeState;
import com.brivonex.ncl.server.app.services.library.CruiseTape;
import com.brivonex.ncl.util.GuavaCollectors;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TapeServiceImpl implements TapeService {

    private static final Logger LOG = LoggerFactory.getLogger(TapeServiceImpl.class);

    @Override
    public ImmutableList<CruiseTape> getTapesForBucket(final Ds3Client client, final String bucket) {
        try {
            final GetTapesSpectraS3Response tapesSpectraS3 = client.getTapesSpectraS3(
                    new GetTapesSpectraS3Request().withBucketId(bucket)
            );
            // Used size is total raw capacity minus available raw capacity, e.g. 1000 total and
            // 400 available gives 600.
            return tapesSpectraS3.getTapeListResult().getTapes().stream()
                    .map(tape -> new CruiseTape(
                            tape.getBarCode(),
                            tape.getTotalRawCapacity() - tape.getAvailableRawCapacity(),
                            tape.getId().toString(),
                            tape.getType()
                    ))
                    .collect(GuavaCollectors.immutableList());
        } catch (final IOException e) {
            LOG.error("Failed to get the list of tapes for the current cruise", e);
            // An empty list here makes the library total 0 rather than failing the whole status
            // run.
            return ImmutableList.of();
        }
    }

    @Override
    public ImmutableSet<String> validateTapesExported(final Ds3Client client,
                                                      final Collection<String> barCodes) {
        try {
            // The refresh runs first, so the listing below is taken after it. The result is the
            // requested barcodes still listed, e.g. asking for A, B and C when only B remains
            // gives {B}; an empty set means none of them are listed.
            client.forceTapeEnvironmentRefreshSpectraS3(new ForceTapeEnvironmentRefreshSpectraS3Request());
            // Copies the input into a new set, so the caller's collection is untouched and
            // duplicate barcodes collapse. What is returned is the requested barcodes the listing
            // still reports.
            final Set<String> barCodeSet = new HashSet<>(barCodes);
            return client.getTapesSpectraS3(new GetTapesSpectraS3Request()).getTapeListResult().getTapes().stream()
                    .map(Tape::getBarCode)
                    .filter(barCodeSet::contains)
                    .collect(GuavaCollectors.immutableSet());
        } catch (final IOException e) {
            throw new RuntimeException("Could not communicate with the black pearl", e);
        }
    }

    @Override
    public void markTapesAsExported(final Ds3Client client, final Collection<String> barCodes) {
        // Sends one modify request per barcode. The first failure stops the loop and throws,
        // leaving the earlier barcodes already marked EJECTED.
        barCodes.forEach(barCode -> {
            try {
                client.modifyTapeSpectraS3(new ModifyTapeSpectraS3Request(barCode).withState(TapeState.EJECTED));
            } catch (final IOException e) {
                throw new RuntimeException("Could not communicate with the black pearl", e);
            }
        });
    }

    @Override
    public ImmutableSet<String> removedTapes(final Ds3Client client, final Collection<String> barCodes) {
        final Set<String> barCodeSet = new HashSet<>(barCodes);
        try {
            return client.getTapesSpectraS3(new GetTapesSpectraS3Request()).getTapeListResult()
                    .getTapes().stream()
                    .filter(tape -> tape.getState() == TapeState.LOST)
                    .filter(tape -> barCodeSet.contains(tape.getBarCode()))
                    .map(Tape::getBarCode)
                    .collect(GuavaCollectors.immutableSet());
        } catch (final IOException e) {
            throw new RuntimeException("Could not communicate with the black pearl", e);
        }
    }

    @Override
    public void refreshInventory(final Ds3Client client) throws IOException {
        // Unlike validateTapesExported, this lets the IOException reach the caller.
        client.forceTapeEnvironmentRefreshSpectraS3(new ForceTapeEnvironmentRefreshSpectraS3Request());
    }
}
