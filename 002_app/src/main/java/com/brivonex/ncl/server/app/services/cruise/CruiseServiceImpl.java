/*
 * Runs the life of one cruise: it checks and stores the defaults, creates a cruise by preparing
 * the tape partitions, making a bucket with a unique name and pointing the NFI configuration at
 * it, and ends a cruise by checking the tape states against a saved inventory. Each remote call
 * goes through a Ds3Client built from the data port of the stored config. The current cruise lives
 * in cruiseResource. createCruise writes it, updateCruiseToError rewrites it with EXPORT_FAILURE,
 * and endCruise and forceDeleteCruise remove it. endCruise takes the bucket to check from the
 * stored cruise, so it relies on an earlier createCruise.
 */
package com.brivonex.ncl.server.app.services.cruise;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.HeadBucketRequest;
import com.brivonex.ds3client.commands.HeadBucketResponse;
import com.brivonex.ds3client.commands.spectrads3.DeleteBucketSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.ForceTapeEnvironmentRefreshSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.ModifyTapePartitionSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.PutBucketSpectraS3Request;
import com.brivonex.ds3client.models.Quiesced;
import com.brivonex.ds3client.models.Tape;
import com.brivonex.ds3client.models.TapeState;
import com.brivonex.ncl.common.BlackPearlSystemResponse;
import com.brivonex.ncl.common.NfiConfiguration;
import com.brivonex.ncl.server.app.handlers.user.NameConflict;
import com.brivonex.ncl.server.app.requests.CruiseUpdates;
import com.brivonex.ncl.server.app.requests.NewCruise;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.CruiseDefaults;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilder;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResource;
import com.brivonex.ncl.server.app.services.endcruise.EndCruiseService;
import com.brivonex.ncl.server.app.services.library.CruiseTape;
import com.brivonex.ncl.server.app.services.tapes.ExportingTapes;
import com.brivonex.ncl.server.app.services.tapes.TapeService;
import com.brivonex.ncl.server.app.services.verde.BlackPearlSystemConfig;
import com.brivonex.ncl.server.app.services.verde.VerdeService;
import com.brivonex.ncl.server.app.utils.VerificationException;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.util.Guard;
import com.brivonex.ncl.util.GuavaCollectors;
import com.brivonex.ncl.util.UrlUtils;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CruiseServiceImpl implements CruiseService {

    private final static Logger LOG = LoggerFactory.getLogger(CruiseServiceImpl.class);

    /**
     * Name used to look up the NFI system in verdeService, and to register it there when the
     * lookup finds nothing.
     */
    private final static String SYSTEM_NAME = "SEA_VAULT_BP";

    /**
     * Domain key that setDefaults files its validation errors under.
     */
    private final static String DEFAULTS_DOMAIN = "defaults";

    private final CruiseDefaultsResource cruiseDefaultsResource;

    private final BlackPearlClientBuilder blackPearlBuilder;

    private final BlackPearlConfigResource blackPearlConfigResource;

    private final VerdeService verdeService;

    private final CruiseResource cruiseResource;

    private final EndCruiseService endCruiseService;

    private final ExportingTapes exportingTapes;

    private final TapeService tapeService;

    @Inject
    public CruiseServiceImpl(final CruiseDefaultsResource cruiseDefaultsResource,
                             final BlackPearlClientBuilder clientBuilder,
                             final BlackPearlConfigResource blackPearlConfigResource,
                             final VerdeService verdeService,
                             final CruiseResource cruiseResource,
                             final EndCruiseService endCruiseService,
                             final ExportingTapes exportingTapes,
                             final TapeService tapeService) {
        this.cruiseDefaultsResource = cruiseDefaultsResource;
        this.blackPearlBuilder = clientBuilder;
        this.blackPearlConfigResource = blackPearlConfigResource;
        this.verdeService = verdeService;
        this.cruiseResource = cruiseResource;
        this.endCruiseService = endCruiseService;
        this.exportingTapes = exportingTapes;
        this.tapeService = tapeService;
    }

    @Override
    public CruiseDefaults getDefaults() {
        return cruiseDefaultsResource.getDefaults();
    }

    /**
     * Runs both checks before throwing, so one VerificationException can carry two errors. For
     * example, an empty name with a delay of 0 reports both problems. Nothing is stored unless
     * every check passes.
     */
    @Override
    public void setDefaults(final CruiseDefaults defaults) {

        final VerificationResult.Builder builder = VerificationResult.builder();
        // Make sure that all of the the properties have have appropriate values
        if (Guard.isNullOrEmpty(defaults.getDefaultName())) {
            builder.addError(DEFAULTS_DOMAIN, "The default name for a cruise cannot be empty");
        }

        // A delay of 0 or any negative value is rejected, so 1 is the smallest value accepted.
        if (defaults.getExportedCruiseDeleteDelay() < 1) {
            builder.addError(DEFAULTS_DOMAIN, "The exported cruise delete delay value must be larger than 0");
        }

        final VerificationResult verificationResult = builder.build();
        if (verificationResult.hasErrors()) {
            throw new VerificationException(verificationResult);
        }

        cruiseDefaultsResource.setDefaults(defaults);
    }

    /**
     * The steps run in a fixed order: unquiesce partitions, build the name, refuse an existing
     * bucket, create the bucket, ensure the system exists, update NFI, then store the cruise.
     * Every exception, NameConflict included, is wrapped in a RuntimeException, so callers only
     * see the conflict as the cause. Earlier steps are not rolled back when a later one fails. For
     * instance, the bucket stays in place if configuring verde throws.
     */
    @Override
    public Cruise createCruise(final NewCruise newCruise) {
        // This one timestamp goes only into the bucket name. The cruise's start date comes from a
        // separate LocalDate.now() call further down.
        final LocalDateTime currentDate = LocalDateTime.now(); // Include the date and time with the bucket name
        try {
            // Runs before the name check, so partitions get unquiesced even when creation later
            // fails with a name conflict.
            unquiesceAllTapePartitions();

            final String bucketName = generateBucketName(newCruise, currentDate);
            final BlackPearlConfig blackPearlConfig = this.blackPearlConfigResource.getBlackPearlConfig();
            final BlackPearlConfig.DataPort dataPort = blackPearlConfig.getDataPort();

            final Ds3Client dataPortClient = this.blackPearlBuilder.createDataPortClient(dataPort);
            // A HEAD request tells whether the bucket already exists. Only the EXISTS status stops
            // creation, and any other status goes on to create the bucket.
            final HeadBucketResponse headBucketResponse = dataPortClient.headBucket(new HeadBucketRequest(bucketName));
            if (headBucketResponse.getStatus() == HeadBucketResponse.Status.EXISTS) {
                throw new NameConflict(
                        "A Cruise with ("
                        + bucketName
                        + ") already exists");
            }

            // Create the bucket that will be used as the target for all files that are transferred over NFI
            dataPortClient.putBucketSpectraS3(
                    new PutBucketSpectraS3Request(bucketName)
                        .withDataPolicyId(blackPearlConfig.getDataPolicy().getId()));

            // Reuses the registered system or registers a new one. A null result stops creation,
            // but only after the bucket has already been made.
            final BlackPearlSystemResponse blackPearlSystem = this.getConfiguredSystem(dataPort);
            if (blackPearlSystem == null) {
                throw new RuntimeException("Failed to create the BlackPearl system in verde for NFI transfers");
            }

            // Update verde's configuration with the new values
            final NfiConfiguration nfiConfiguration = new NfiConfiguration(blackPearlSystem.getId(), bucketName);
            verdeService.setNfiConfiguration(nfiConfiguration);

            // The name goes through getCruiseName again, so it matches the prefix of the bucket
            // name. The start date is today's date, taken separately from the bucket timestamp.
            final Cruise cruise = new Cruise(Cruise.Status.IN_PROGRESS,
                    getCruiseName(newCruise.getName()),
                    newCruise.getDuration(),
                    LocalDate.now(),
                    bucketName);
            cruiseResource.setCruise(cruise);

            return cruise;
        } catch (final Exception e) {
            throw new RuntimeException("Encountered an error when attempting to create a new cruise", e);
        }
    }

    /**
     * Unquiesces all of the quiesced tape partitions on the BlackPearl.
     */
    private void unquiesceAllTapePartitions() throws IOException {
        final BlackPearlConfig blackPearlConfig = this.blackPearlConfigResource.getBlackPearlConfig();
        final BlackPearlConfig.DataPort dataPort = blackPearlConfig.getDataPort();

        // Builds its own client from the current config, separate from the one createCruise builds
        // later.
        final Ds3Client client = this.blackPearlBuilder.createDataPortClient(dataPort);

        LOG.info("Un-quiescing all tape partitions");
        // A failure to list the partitions throws IOException to the caller. A failure on one
        // partition is only logged, and the loop goes on, so cruise creation continues even if
        // some partitions stay quiesced.
        client.getTapePartitionsSpectraS3(new GetTapePartitionsSpectraS3Request())
                .getTapePartitionListResult()
            .getTapePartitions().stream()
                .filter(tapePartition -> tapePartition.getQuiesced() == Quiesced.YES)
                .forEach(tapePartition -> {
                    LOG.info("Un-quiesing tape partition: {}", tapePartition.getName());
                    try {
                        client
                                .modifyTapePartitionSpectraS3(
                                        new ModifyTapePartitionSpectraS3Request(tapePartition.getId().toString())
                                                .withQuiesced(Quiesced.NO));
                    } catch (final IOException e) {
                        LOG.error("Failed to un-quiesce tape partition: " + tapePartition.getName(), e);
                    }
                });

        LOG.info("Finished un-quiescing all tape partitions");
    }

    /**
     * The bucket name is the resolved cruise name, an underscore, and the time formatted with
     * Cruise.CRUISE_DATE_TIME_FORMAT. For example, the name "Alpha" gives "Alpha_" followed by the
     * formatted time.
     */
    private String generateBucketName(final NewCruise newCruise, final LocalDateTime currentTime) {
        final String cruiseName = getCruiseName(newCruise.getName());
        return cruiseName + "_" + currentTime.format(Cruise.CRUISE_DATE_TIME_FORMAT);
    }

    /**
     * A null or empty name falls back to the stored default name, which is read fresh on each
     * call.
     */
    private String getCruiseName(final String name) {
        if (Guard.isNullOrEmpty(name)) {
            return this.cruiseDefaultsResource.getDefaults().getDefaultName();
        }

        return name;
    }

    @Override
    public Cruise getCruise() {
        final Cruise cruise = cruiseResource.getCruise();

        if (cruise == null) {
            // Returns a placeholder instead of null: status NONE, empty name, zero duration, and
            // null date and bucket name.
            return new Cruise(Cruise.Status.NONE, "",0, null, null);
        }

        return cruise;
    }

    /**
     * States that count as exported for tapes in the cruise bucket. LOST counts here, and such
     * tapes are marked exported once every check passes.
     */
    private final static ImmutableSet<TapeState> VALID_EXPORTED_STATES = ImmutableSet.of(
            TapeState.LOST, TapeState.EJECT_FROM_EE_PENDING, TapeState.EJECT_TO_EE_IN_PROGRESS, TapeState.EJECTED
    );
    /**
     * States that mark a tape outside the cruise as missing. EJECTED is not in this set, so an
     * ejected tape that was not in the cruise does not fail the check.
     */
    private final static ImmutableSet<TapeState> MISSING_STATES = ImmutableSet.of(
            TapeState.LOST, TapeState.EJECT_FROM_EE_PENDING, TapeState.EJECT_TO_EE_IN_PROGRESS
    );

    /**
     * Refreshes the tape environment, lists the tapes in the cruise bucket, and applies the export
     * rules. On success it marks lost cruise tapes as exported, then clears the saved inventory
     * and the cruise. On a rule failure it stores EXPORT_FAILURE and throws TapeExportException.
     * That exception is unchecked, so the IOException handler below lets it pass.
     */
    @Override
    public void endCruise() {
        final BlackPearlConfig blackPearlConfig = blackPearlConfigResource.getBlackPearlConfig();
        final BlackPearlConfig.DataPort dataPort = blackPearlConfig.getDataPort();
        final Ds3Client dataPortClient = blackPearlBuilder.createDataPortClient(dataPort);
        try {
            // Force re-inventory
            dataPortClient.forceTapeEnvironmentRefreshSpectraS3(new ForceTapeEnvironmentRefreshSpectraS3Request());

            // Figure out what tapes were part of the cruise
            final List<Tape> tapesInCruise = dataPortClient
                    .getTapesSpectraS3(new GetTapesSpectraS3Request().withBucketId(getCruise().getBucketName()))
                .getTapeListResult()
                .getTapes();

            // Get the saved tape inventory
            final Iterable<Tape> previousTapeInventory = exportingTapes.getSavedTapeInventory()
                // If there is no saved tape inventory, assume that there are no tapes at start of the cruise
                .orElse(Collections.emptyList());

            // Enforce cruise all exported rules
            // 1. Check that the tapes used in a cruise were all exported (anything in the cruise bucket)
            final ImmutableList<CruiseTape> tapesNotExported = tapesInCruise.stream()
                .filter(tape -> !VALID_EXPORTED_STATES.contains(tape.getState()))
                .map(this::toCruiseTape)
                .collect(GuavaCollectors.immutableList());

            // Tapes are keyed by barcode. An empty map means either no inventory was saved or the
            // saved one was empty, and both cases take the first branch.
            final ImmutableMap<String, Tape> previousTapeInventoryMap = toImmutableHashMap(previousTapeInventory);
            if (previousTapeInventoryMap.isEmpty()) {
                // 2. Without a saved inventory only the tapes used in the cruise can be checked
                if (!tapesNotExported.isEmpty()) {
                    // The failure status is stored before throwing, so the cruise stays stored
                    // with EXPORT_FAILURE.
                    updateCruiseToError(getCruise());
                    throw new TapeExportException(tapesNotExported);
                }
            } else {
                // Second listing with no bucket filter. It covers every tape, so tapes outside the
                // cruise can be checked.
                final GetTapesSpectraS3Response allTapes =
                        dataPortClient.getTapesSpectraS3(new GetTapesSpectraS3Request());
                final ImmutableSet<String> currentCruiseTapeSet = tapesInCruise.stream()
                    .map(Tape::getBarCode)
                    .collect(GuavaCollectors.immutableSet());

                // 3. Check that all tapes that were not used during the cruise are still in the same state (not
                //    missing, in transit, etc.).
                final ImmutableList<CruiseTape> missingTapes =
                    allTapes.getTapeListResult()
                    .getTapes()
                    .stream()
                    // Tapes that were lost before the cruise started and have not found are not going to prevent
                    // the cruise from exporting
                    .filter(tape -> {
                        // A tape with no earlier record is still checked. Only a tape that was
                        // already LOST in the saved inventory is skipped.
                        final Tape previousTape = previousTapeInventoryMap.get(tape.getBarCode());
                        return previousTape == null || previousTape.getState() != TapeState.LOST;
                    })
                    // Ignore tapes that were used during the cruise, tapes that were lost during the cruise will
                    // be marked as exported and should not throw an exception
                    .filter(tape -> !currentCruiseTapeSet.contains(tape.getBarCode()))
                    .filter(tape -> MISSING_STATES.contains(tape.getState()))
                    .map(this::toCruiseTape)
                    .collect(GuavaCollectors.immutableList());

                // Both lists go into one exception, so the caller sees every failing tape at once.
                if (!tapesNotExported.isEmpty() || !missingTapes.isEmpty()) {
                    updateCruiseToError(getCruise());
                    throw new TapeExportException(tapesNotExported, missingTapes);
                }
            }

            // Mark the lost tapes as exported
            tapeService.markTapesAsExported(
                dataPortClient,
                tapesInCruise.stream()
                    .filter(tape -> tape.getState() == TapeState.LOST)
                    .map(Tape::getBarCode)
                    .collect(GuavaCollectors.immutableList())
            );

            // Reached only when every check passes. On failure the saved inventory and the cruise
            // both stay, so endCruise can run again.
            exportingTapes.clearTapeInventory();
            cruiseResource.removeCruise();
        } catch (final IOException e) {
            LOG.error("Could not communicate with the black pearl", e);
            throw new RuntimeException("Communication failure with the black pearl", e);
        }
    }

    /**
     * ImmutableMap.Builder.build throws IllegalArgumentException when a key repeats, so two saved
     * tapes with the same barcode make endCruise fail here.
     */
    private ImmutableMap<String, Tape> toImmutableHashMap(final Iterable<Tape> previousTapeInventory) {
        final ImmutableMap.Builder<String, Tape> builder = ImmutableMap.builder();
        previousTapeInventory.forEach(tape -> builder.put(tape.getBarCode(), tape));
        return builder.build();
    }

    /**
     * Used space is total raw capacity minus available raw capacity. For example, 100 total with
     * 40 available gives 60.
     */
    private CruiseTape toCruiseTape(final Tape tape) {
        return new CruiseTape(
                tape.getBarCode(),
                tape.getTotalRawCapacity() - tape.getAvailableRawCapacity(),
                tape.getId().toString(),
                tape.getType());
    }

    /**
     * Changes a copy, not the given instance, and then stores the copy as the current cruise.
     */
    private void updateCruiseToError(final Cruise cruise) {
        LOG.error("Updating the cruise to the " + Cruise.Status.EXPORT_FAILURE);
        final Cruise dup = cruise.dup();
        dup.setStatus(Cruise.Status.EXPORT_FAILURE);
        this.cruiseResource.setCruise(dup);
    }

    /**
     * Throws when no cruise is stored. Otherwise it turns off the NFI configuration first, then
     * force-deletes the bucket. A failed delete is only logged, and the cruise is removed anyway.
     */
    @Override
    public void forceDeleteCruise() {
        final Cruise cruise = this.cruiseResource.getCruise();

        if (cruise == null) {
            LOG.error("Cannot forcibly delete a cruise when there is not one active");
            throw new RuntimeException("Cannot forcibly delete a cruise when there is not one");
        }

        this.verdeService.setNfiConfiguration(new NfiConfiguration(false));

        final Ds3Client client = this.blackPearlBuilder.createDataPortClient(
                this.blackPearlConfigResource.getBlackPearlConfig().getDataPort());

        try {
            client.deleteBucketSpectraS3(new DeleteBucketSpectraS3Request(cruise.getBucketName()).withForce(true));
        } catch (final IOException e) {
            LOG.error("Failed to delete the bucket", e);
        }

        this.cruiseResource.removeCruise();
    }

    @Override
    public Cruise updateCruise(final Cruise cruise, final CruiseUpdates cruiseUpdates) {
        // Only START_END_CRUISE does anything, by handing off to endCruiseService. Every other
        // value returns the given cruise unchanged.
        switch (cruiseUpdates) {
            case START_END_CRUISE:
                return endCruiseService.endCruise(cruise);

            case EXPORT_TAPES:
                // fall through
            case NONE:
                LOG.warn("This state transition is currently not supported");
                break;
            default:
                break;
        }

        return cruise;
    }

    /**
     * Gets the system registered under SYSTEM_NAME, or registers it when none exists. Registration
     * uses the data port's URL after UrlUtils.filterHttp, together with the data port's access id
     * and secret key.
     */
    private BlackPearlSystemResponse getConfiguredSystem(final BlackPearlConfig.DataPort dataPort) throws Exception {
        // Configure the system in verde if it has not been configured yet
        BlackPearlSystemResponse blackPearlSystem = verdeService.getConfiguredSystem(SYSTEM_NAME);
        if (blackPearlSystem == null) {

            final BlackPearlSystemConfig blackPearlSystemConfig = new BlackPearlSystemConfig(
                    UrlUtils.filterHttp(dataPort.getUrl()),
                    SYSTEM_NAME,
                    dataPort.getAccessId(),
                    dataPort.getSecretKey());

            blackPearlSystem = verdeService.configureNfiSystem(blackPearlSystemConfig);
        }

        return blackPearlSystem;
    }
}
