/*
 * Reports the health and configuration state of a tape-backed storage device reached through two
 * endpoints: a management port, queried with a Retrofit call for its case list, and a data port,
 * queried through a Ds3Client for system health, tapes and tape partitions. getStatus loads the
 * stored config and stops early if the config or its data policy is missing. Otherwise it runs the
 * management check and then the data check, and both add keyed errors to one shared
 * VerificationResult builder that createBlackPearlStatus ranks into a single ServerState. The
 * cruise status from CruiseService decides which checks run. Config reads, writes and data-policy
 * work go to BlackPearlConfigResource and DataPolicyDelegate.
 */
package com.brivonex.ncl.server.app.services.blackpearl;

import com.google.common.collect.ImmutableSet;
import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.spectrads3.GetDataPolicySpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPolicySpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.VerifySystemHealthSpectraS3Request;
import com.brivonex.ds3client.models.Quiesced;
import com.brivonex.ds3client.models.Tape;
import com.brivonex.ds3client.models.TapePartition;
import com.brivonex.ds3client.networking.FailedRequestException;
import com.brivonex.ncl.common.BlackPearlManagementService;
import com.brivonex.ncl.common.Cases;
import com.brivonex.ncl.server.app.handlers.user.InvalidBlackPearlAccess;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.DataPolicy;
import com.brivonex.ncl.server.app.responses.ServerState;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseService;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.server.app.utils.VerificationResult.Builder;
import com.brivonex.ncl.server.app.utils.VerificationUtils;
import com.brivonex.ncl.util.Guard;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.function.Predicate;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import static com.brivonex.ncl.server.app.services.cruise.Cruise.Status.EXPORTED;
import static com.brivonex.ncl.server.app.services.cruise.Cruise.Status.EXPORTING;
import static com.brivonex.ncl.server.app.services.cruise.Cruise.Status.EXPORT_FAILURE;
import static com.brivonex.ncl.server.app.services.cruise.Cruise.Status.NONE;
import static com.brivonex.ncl.server.app.services.cruise.Cruise.Status.PREPARE_TAPE_LIBRARY;
import static com.brivonex.ncl.server.app.services.cruise.Cruise.Status.WAITING_FOR_EXPORT;

public class BlackPearlServiceImpl implements BlackPearlService {
    private final static Logger LOG = LoggerFactory.getLogger(BlackPearlServiceImpl.class);

    /**
     * These strings are keys in the VerificationResult error map. createBlackPearlStatus chooses
     * the server state by which of these keys is present, so a renamed or added key must also be
     * handled there.
     */
    private final static String DATA_PORT_ERROR = "Data_Port-Error";
    private final static String MANAGEMENT_PORT_ERROR = "Management_Port-Error";

    private final static String DATA_PORT_WARNING = "Data_Port-Warning";
    private final static String MANAGEMENT_PORT_MISCONFIGURED = "Management_Port-MISCONFIGURED";

    /**
     * Creates the clients for both ports. verifyDataPolicyCreation and
     * validateManagementPortStatus hide this field behind a local VerificationResult builder of
     * the same name, so inside them it is reached only as this.builder.
     */
    final private BlackPearlClientBuilder builder;
    final private BlackPearlConfigResource configResource;
    final private CruiseService cruiseService;


    @Inject
    public BlackPearlServiceImpl(
            final BlackPearlClientBuilder builder,
            final BlackPearlConfigResource configResource,
            final CruiseService cruiseService) {
        this.builder = builder;
        this.configResource = configResource;
        this.cruiseService = cruiseService;
    }

    @Override
    public VerificationResult verifyConfig(final BlackPearlConfig config) {
        // A new verifier is built on each call and shares only the client builder with this
        // service.
        final BlackPearlVerifier verifier = new BlackPearlVerifier(builder);
        return verifier.verifyConfig(config);
    }

    @Override
    public VerificationResult verifyDataPolicyCreation(final String dataPolicyName, final String storageDomainName) {
        // The two checks are independent, so if both names are empty the result holds two errors.
        // Guard.isNullOrEmpty treats null as empty.
        final Builder builder = VerificationResult.builder();
        if (Guard.isNullOrEmpty(dataPolicyName)) {
            builder.addError("Data Policy Name", "The Data Policy Name must be at least one character long");
        }

        if (Guard.isNullOrEmpty(storageDomainName)) {
            builder.addError("Storage Domain Name", "The Storage Domain Name must be at least one character long");
        }
        return builder.build();
    }

    @Override
    public Status getStatus() throws IOException {
        final BlackPearlConfig config = getConfig();
        if (config == null) {
            LOG.warn("BlackPearl is not configured, and we cannot get it's status");
            return new Status(ServerState.NOT_CONFIGURED, "The BlackPearl interface has not been configured.");
        }

        // A config without a data policy is reported as partially configured, and neither port is
        // contacted.
        if (config.getDataPolicy() == null) {
            return new Status(ServerState.PARTIALLY_CONFIGURED, "The data policy must be configured");
        }

        // Both validators add to this one builder and neither stops the other, so the result can
        // hold errors from both ports at once.
        final VerificationResult.Builder verificationResult = VerificationResult.builder();
        validateManagementPortStatus(config, verificationResult);
        validateDataPortStatus(config, verificationResult);

        return createBlackPearlStatus(verificationResult.build());
    }

    /**
     * Checks run in a fixed order, so DATA_PORT_ERROR and MANAGEMENT_PORT_ERROR outrank
     * MANAGEMENT_PORT_MISCONFIGURED, which outranks DATA_PORT_WARNING.
     */
    private Status createBlackPearlStatus(final VerificationResult verificationResult) {
        // Every state other than ONLINE carries the whole error map, not just the key that decided
        // it. For example, fewer than 5 unassigned tapes adds only DATA_PORT_WARNING and gives
        // WARNING, but if the management port also returned 404, MANAGEMENT_PORT_MISCONFIGURED
        // ranks higher and the state becomes MISCONFIGURED.
        if (verificationResult.hasErrors()) {
            if (verificationResult.getErrors().containsKey(DATA_PORT_ERROR)
                    || verificationResult.getErrors().containsKey(MANAGEMENT_PORT_ERROR)) {
                return new Status(ServerState.ERROR, "The server has identified errors", VerificationUtils.toStatusErrors(verificationResult.getErrors()));
            } else if (verificationResult.getErrors().containsKey(MANAGEMENT_PORT_MISCONFIGURED)) {
                return new Status(ServerState.MISCONFIGURED, "Encountered verification errors", VerificationUtils.toStatusErrors(verificationResult.getErrors()));
            } else if (verificationResult.getErrors().containsKey(DATA_PORT_WARNING)) {
                return new Status(ServerState.WARNING, "Encountered some warning conditions", VerificationUtils.toStatusErrors(verificationResult.getErrors()));
            } else {
                // Reached only by errors filed under keys other than the four constants, which
                // fall back to ERROR.
                return new Status(ServerState.ERROR, "The server has identified errors", VerificationUtils.toStatusErrors(verificationResult.getErrors()));
            }
        }
        return new Status(ServerState.ONLINE, "Everything is operating normally");
    }

    private void validateManagementPortStatus(
            final BlackPearlConfig config,
            final Builder builder) throws IOException {
        // Client creation sits outside the try, so its exceptions propagate. Everything inside the
        // try, including reading the error body, is turned into an error entry instead of an
        // exception.
        final BlackPearlManagementService service = this.builder.createPlatformServiceClient(config.getManagementPort());
        try {
            final Response<Cases> casesResponse = service.cases().execute();
            if (casesResponse.isSuccessful()) {
                // While the cruise is waiting for export, degraded cases are not reported, so a
                // successful response adds nothing.
                if (cruiseService.getCruise().getStatus() != WAITING_FOR_EXPORT) {
                    // Any case whose status is not exactly the lowercase string ok marks the whole
                    // system as degraded. An empty case list passes allMatch and adds no error.
                    final boolean ok = casesResponse.body().getCases().stream()
                            .allMatch(aCase -> aCase.getStatus().equals("ok"));
                    if (!ok) {

                        builder.addError(MANAGEMENT_PORT_ERROR, "One or more hardware or software components are operating in a degraded state.");
                    }
                } else {
                    LOG.info("Not checking the case status while exporting");
                }
            } else {
                LOG.error("Encountered a (" + casesResponse.code() + ") when communicating with the blackpearl, received this error message: " + casesResponse.errorBody().string());

                // A 404 is read as a wrongly shaped URL and ranks as MISCONFIGURED. Any other
                // failing status code ranks as ERROR.
                if (casesResponse.code() == 404) {
                                        builder.addError(MANAGEMENT_PORT_MISCONFIGURED, "The API prefix must not be included.");
                } else {
                    builder.addError(MANAGEMENT_PORT_ERROR, "Failed to communicate successfully with the BlackPearl management endpoint.");
                }
            }
        } catch (final UnknownHostException unknownHostException) {
            LOG.error("Unknown host", unknownHostException);
            builder.addError(MANAGEMENT_PORT_ERROR, "Unknown host");
        } catch (final SocketTimeoutException e) {
            LOG.error("Socket timeout", e);
            builder.addError(MANAGEMENT_PORT_ERROR, "Timed out connecting to the black pearl management interface");
        } catch (final Throwable e) {
            LOG.error("Failed with an unexpected error validating the Black Pearl's management port", e);
            builder.addError(MANAGEMENT_PORT_ERROR, "Failed to establish the BlackPearl's management port status");
        }
    }

    private void validateDataPortStatus(
            final BlackPearlConfig config,
            final Builder verificationResult) {
        // try-with-resources closes the data client after all three calls. The health call runs
        // first, so if it throws, the tape inventory and library checks are skipped and only one
        // DATA_PORT_ERROR is recorded.
        try (final Ds3Client client = builder.createDataPortClient(config.getDataPort())) {
            client.verifySystemHealthSpectraS3(new VerifySystemHealthSpectraS3Request());
            validateTapeInventory(client, verificationResult);
            validateTapeLibraryActive(client, verificationResult);
        } catch (final FailedRequestException ex) {
            LOG.error("Encountered an error when communicating with BlackPearl", ex);
            // A 403 is reported as bad credentials. Any other status code is reported with its
            // number in the message.
            if (ex.getStatusCode() == 403) {
                verificationResult.addError(DATA_PORT_ERROR, "Invalid credentials");
            } else {
                verificationResult.addError(DATA_PORT_ERROR, "Encountered an unexpected API response from BlackPearl: " + ex.getStatusCode());
            }
        } catch (final SocketTimeoutException e1) {
            LOG.error("Socket timeout", e1);
            verificationResult.addError(DATA_PORT_ERROR, "Timed out connecting to the black pearl data interface");
        } catch (final IOException e1) {
            LOG.error("Failed to communicate with BlackPearl", e1);
            verificationResult.addError(DATA_PORT_ERROR, "Failed to communicate with BlackPearl");
        } catch (final Throwable e) {
            LOG.error("Failed with an unexpected error validating the BlackPearl's data port", e);
            verificationResult.addError(DATA_PORT_ERROR, "Failed to establish the BlackPearl's data port status");
        }
    }

    /**
     * Cruise states in which quiesced partitions are not reported. validateTapeLibraryActive
     * returns early for these states and when there is no cruise at all.
     */
    private final ImmutableSet<Cruise.Status> validQuiescedStates = ImmutableSet.of(
            WAITING_FOR_EXPORT,
            EXPORT_FAILURE,
            EXPORTED,
            EXPORTING,
            PREPARE_TAPE_LIBRARY,
            NONE);

    private void validateTapeLibraryActive(
            final Ds3Client client,
            final Builder verificationResult) throws IOException {

        final Cruise cruise = cruiseService.getCruise();
        if (cruise == null || validQuiescedStates.contains(cruise.getStatus())) {
            return;
        }

        // Counts the partitions whose quiesced value is anything other than NO, so every non-NO
        // value counts as offline. For example, a list with one non-NO partition gives a count of
        // 1 and one error entry.
        final GetTapePartitionsSpectraS3Response tapePartitionsSpectraS3 = client.getTapePartitionsSpectraS3(new GetTapePartitionsSpectraS3Request());
        final long quiescedCount = tapePartitionsSpectraS3.getTapePartitionListResult().getTapePartitions().stream()
                .filter(new Predicate<TapePartition>() {
                    @Override
                    public boolean test(final TapePartition partition) {
                        return partition.getQuiesced() != Quiesced.NO;
                    }
                }).count();
        if (quiescedCount > 0) {
            verificationResult.addError(DATA_PORT_ERROR, "The tape library is offline when it should not be.");
        }
    }

    private void validateTapeInventory(
            final Ds3Client client,
            final Builder verificationResult) throws IOException {

        // This is the same export gate as the management case check. While waiting for export,
        // neither the empty-library error nor the low-inventory warning is produced.
        if (cruiseService.getCruise().getStatus() == WAITING_FOR_EXPORT) {
            LOG.info("Not checking the status of the tape inventory while the cruise is currently exporting");
            return;
        }

        final GetTapesSpectraS3Response tapesSpectraS3 = client.getTapesSpectraS3(new GetTapesSpectraS3Request());
        final List<Tape> tapes = tapesSpectraS3.getTapeListResult().getTapes();
        // A null or empty tape list is an error rather than a warning, and the method returns
        // before counting.
        if (Guard.isNullOrEmpty(tapes)) {
            verificationResult.addError(DATA_PORT_ERROR, "The tape library does not have any tapes in it");
            return;
        }
        // Counts the tapes not assigned to a storage domain. For example, 20 tapes with 16
        // assigned leaves 4, which is below 5, so the warning is added; a count of 5 or more adds
        // nothing.
        final long unassignedTapeCount = tapes.stream()
                .filter(new Predicate<Tape>() {
                    @Override
                    public boolean test(final Tape tape) {
                        return !tape.getAssignedToStorageDomain();
                    }
                }).count();
        if (unassignedTapeCount < 5) {
            // The warning key maps to WARNING status only when no data-port or management-port
            // error or management misconfiguration is also present.
            verificationResult.addError(DATA_PORT_WARNING, "The tape library is running low on inventory, fewer than 5 tapes are available to be written to");
        }
    }

    @Override
    public BlackPearlConfig setConfig(final BlackPearlConfig blackPearlConfig) throws IOException {
        // A data policy given without a name has its name fetched from the data port by id before
        // saving. If there is no policy, or the policy already has a name, the config is saved
        // without contacting the device.
        if (blackPearlConfig.getDataPolicy() != null && Guard.isNullOrEmpty(blackPearlConfig.getDataPolicy().getName())) {
            try (final Ds3Client client = builder.createDataPortClient(blackPearlConfig.getDataPort())) {
                final GetDataPolicySpectraS3Response dataPolicySpectraS3 = client.getDataPolicySpectraS3(new GetDataPolicySpectraS3Request(blackPearlConfig.getDataPolicy().getId().toString()));
                blackPearlConfig.getDataPolicy().setName(dataPolicySpectraS3.getDataPolicyResult().getName());
            }
        }
        // The caller's own object, with the name possibly filled in, is saved and then returned.
        configResource.saveBlackPearlConfig(blackPearlConfig);
        return blackPearlConfig;
    }

    @Override
    public BlackPearlConfig getConfig() {
        return configResource.getBlackPearlConfig();
    }

    @Override
    public List<DataPolicy> getDataPolicies() throws IOException {
        // Returns null rather than an empty list when nothing is configured, so callers must tell
        // the two cases apart.
        final BlackPearlConfig config = configResource.getBlackPearlConfig();
        if (config == null) {
            LOG.info("The black pearl has not been configured");
            return null;
        }
        try (final Ds3Client client = builder.createDataPortClient(config.getDataPort())) {
            return DataPolicyDelegate.getConformingDataPolicies(client);
        }
    }

    @Override
    public DataPolicy createDefaultDataPolicy(
            final String dataPolicyName,
            final String storageDomainName) throws IOException, InvalidBlackPearlAccess {
        // Returns null without creating anything when there is no config. Exceptions from the
        // client or the delegate are not caught here and reach the caller.
        final BlackPearlConfig config = configResource.getBlackPearlConfig();
        if (config == null) {
            LOG.info("The black pearl has not been configured");
            return null;
        }

        try (final Ds3Client client = builder.createDataPortClient(config.getDataPort())) {
            return DataPolicyDelegate.createDefaultDataPolicy(client, dataPolicyName, storageDomainName);
        }
    }

    @Override
    public void removeConfig() {
        configResource.removeConfig();
    }

    @Override
    public boolean isFullyConfigured() {
        // Any exception thrown while reading the stored config is logged and treated as not
        // configured.
        try {
            final BlackPearlConfig config = configResource.getBlackPearlConfig();
            return config != null && config.getDataPolicy() != null;
        } catch (final Exception ex) {
            LOG.error("failed to get configuration information", ex);
            return false;
        }
    }

    @Override
    public boolean isPartiallyConfigured() {
        try {
            // Any stored config counts, with or without a data policy, so a fully configured setup
            // also reports as partially configured.
            final BlackPearlConfig config = configResource.getBlackPearlConfig();
            return config != null;
        } catch (final Exception e) {
            LOG.error("Failed to get configuration information", e);
            return false;
        }
    }
}
