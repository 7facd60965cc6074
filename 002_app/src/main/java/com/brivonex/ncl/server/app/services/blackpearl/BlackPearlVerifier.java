/*
 * Checks a BlackPearl configuration in two stages and gathers every problem into one
 * VerificationResult instead of stopping at the first. verifyConfig first checks that the data
 * port and management port fields are present. Only if that finds no errors does
 * verifyConnectivity run three remote checks in parallel on a three-thread pool. The first checks
 * data port reachability, version and data policy. The second matches the management port's
 * network interfaces against the data port address, and the third checks the data port user's
 * membership in the Administrators group. All three tasks write into the same result builder, and
 * verifyConfig returns only once each has finished or the wait is interrupted.
 */
package com.brivonex.ncl.server.app.services.blackpearl;

import com.google.common.collect.ImmutableList;
import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.spectrads3.GetGroupMembersSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetGroupSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetSystemInformationSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetSystemInformationSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetUserSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetUserSpectraS3Response;
import com.brivonex.ds3client.models.SystemInformation;
import com.brivonex.ds3client.networking.FailedRequestException;
import com.brivonex.ncl.common.BlackPearlManagementService;
import com.brivonex.ncl.common.NetworkInterface;
import com.brivonex.ncl.common.NetworkInterfaces;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.DataPolicy;
import com.brivonex.ncl.server.app.responses.ManagementPort;
import com.brivonex.ncl.server.app.services.common.ManagementPortVerifier;
import com.brivonex.ncl.server.app.utils.NetUtils;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.util.Functional;
import com.brivonex.ncl.util.Guard;
import com.brivonex.ncl.util.UrlUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Verifies that the supplied black pearl configuration is valid
 */
class BlackPearlVerifier {
    private static final Logger LOG = LoggerFactory.getLogger(BlackPearlVerifier.class);

    /**
     * Error key for data port problems; it also holds errors not tied to one port, such as a null
     * config, a failed task or an interrupt.
     */
    private static final String DATA_PORT_DOMAIN = "dataPort";

    /**
     * Creates the Ds3 clients for the data port and the management service client; each remote
     * check builds and uses its own client.
     */
    private final BlackPearlClientBuilder builder;

    /**
     * Holds a pool only while verifyConfig runs: it is created at the start and shut down and
     * cleared in the finally block, so verifyConnectivity must only be reached from verifyConfig.
     */
    private ExecutorService verifyWorkers;

    /**
     * Creates an instance of the verifier class
     * @param builder builder to use to connect to the black pearl
     */
    BlackPearlVerifier(final BlackPearlClientBuilder builder) {
        this.builder = builder;
    }

    /**
     * Verifies the black pearl configuration is valid
     *
     * Approach is:
     * 1.) verify the configuration is properly formed
     * 2.) if so, run async tasks to verify against the black pearl
     *
     * @param config config to validate
     * @return verification result
     */
    VerificationResult verifyConfig(@Nullable final BlackPearlConfig config) {
        // A fresh three-thread pool per call gives each of the three connectivity tasks its own
        // thread, so they run at the same time.
        verifyWorkers = Executors.newFixedThreadPool(3);

        try {
            final VerificationResult.Builder verificationBuilder = VerificationResult.builder();

            // A null config ends verification at once with a single error, before either port is
            // examined.
            if (null == config) {
                verificationBuilder.addError(DATA_PORT_DOMAIN, "The BlackPearl configuration cannot be empty");
                return verificationBuilder.build();
            } else {
                verifyDataPort(config.getDataPort(), verificationBuilder);
                ManagementPortVerifier.verifyManagementPort("managementPort", config.getManagementPort(), verificationBuilder);
            }

            // Remote checks run only on a configuration whose required fields are all present,
            // since the tasks read the URLs and credentials directly.
            if (verificationBuilder.hasErrors()) {
                return verificationBuilder.build();
            }

            verifyConnectivity(config, verificationBuilder);

            return verificationBuilder.build();
        } finally {
            // Shutdown stops new submissions but lets running tasks finish; the field is then
            // cleared so the stopped pool is not reused by a later call.
            verifyWorkers.shutdown();
            verifyWorkers = null;
        }
    }

    /**
     * Submits the three remote checks, then blocks on each future in submission order, so it
     * returns only after all have completed unless interrupted. Errors found by the tasks go
     * straight into the shared builder; only failures that escape a task are added here.
     */
    private void verifyConnectivity(
            final BlackPearlConfig config,
            final VerificationResult.Builder verificationBuilder) {

        final ImmutableList.Builder<Future<?>> verificationFuturesBuilder = ImmutableList.builder();
        verificationFuturesBuilder.add(verifyWorkers.submit(() -> {
            verifyBlackPearlDataPortConnectivity(config, verificationBuilder);
        }));
        verificationFuturesBuilder.add(verifyWorkers.submit(() -> {
            verifyBlackPearlManagementPortConnectivity(config, verificationBuilder);
        }));

        verificationFuturesBuilder.add(verifyWorkers.submit(() -> {
            verifyAdminUser(config, verificationBuilder);
        }));

        final ImmutableList<Future<?>> verificationFutures = verificationFuturesBuilder.build();

        LOG.info("Running BlackPearl connectivity verifications");
        verificationFutures.forEach(future -> {
            try {
                    // An interrupt keeps the thread's flag and is reported as an error, since this
                    // method can then return before every task has finished.
                    future.get();
            } catch (InterruptedException e) {
                LOG.warn("Received an interrupt while waiting for verification threads to complete", e);
                Thread.currentThread().interrupt();
                verificationBuilder.addError(DATA_PORT_DOMAIN, "Interrupted before the BlackPearl verifications completed");
            } catch (ExecutionException e) {
                // Each task catches Throwable around its remote calls, so this is reached mainly
                // by failures before those try blocks, such as DNS resolution or creating the
                // management client. The failure is reported, so the configuration does not pass.
                LOG.error("Failed to execute a verify against the black pearl", e);
                verificationBuilder.addError(DATA_PORT_DOMAIN, new VerificationResult.Error("Failed to execute a verify against the black pearl", e));
            }
        });
        LOG.info("All BlackPearl connectivity verifications completed");
    }

    /**
     * Confirms the management port belongs to the same BlackPearl as the data port: it fetches the
     * network interfaces from the management service and looks for the data port host's IP address
     * among the addresses of interfaces that are up.
     */
    private void verifyBlackPearlManagementPortConnectivity(final BlackPearlConfig config, final VerificationResult.Builder verificationBuilder) {
        final ManagementPort managementPort = config.getManagementPort();
        // An unresolvable host is reported and no request is made.
        if (!NetUtils.resolveDns(managementPort.getUrl())) {
            verificationBuilder.addError("managementPort", "Failed to resolve management endpoint url");
            return;
        }

        final BlackPearlManagementService platform = builder.createPlatformServiceClient(managementPort);
        final Call<NetworkInterfaces> interfaces = platform.networkInterfaces();

        try {
            final Response<NetworkInterfaces> result = interfaces.execute();
            if (result.isSuccessful()) {
                final NetworkInterfaces body = result.body();

                // The data port URL is reduced to a bare host so InetAddress can resolve it.
                final String dataPortUrl = filterUrl(config.getDataPort().getUrl());

                try {
                    // Resolving the data port host gives the IP string to search for; an unknown
                    // host lands in the UnknownHostException handler below.
                    final String dataPortIpAddress = InetAddress.getByName(dataPortUrl).getHostAddress();

                    final boolean hasDataPortIp = body.getNetworkInterfaceList()
                            .stream()
                            .filter(NetworkInterface::isUp)
                            .filter(nic -> Functional.notNull(nic.getAddresses()))
                            .flatMap(nic -> nic.getAddresses().stream())
                            .anyMatch(address -> address.contains(dataPortIpAddress));

                    if (!hasDataPortIp) {
                        verificationBuilder.addError("managementPort", "The dataport url was not found in the management server interface.  It's possible that the two configurations are not for the same BlackPearl server.");
                    }
                }
                catch(final UnknownHostException unknownHost) {
                    verificationBuilder.addError("managementPort", new VerificationResult.Error("The management interface url entered is unknown", unknownHost));
                }
                catch (final NullPointerException npe) {
                    // Reached when the response body or its interface list is null, so the
                    // response cannot be read as an interface listing.
                    verificationBuilder.addError("managementPort", "Cannot determine if the url entered for the management interface is an actual black pearl management interface");
                }

            } else {
                final int responseCode = result.code();
                // Both 401 and 403 mean the management credentials were refused.
                if (responseCode == 401 || responseCode == 403) {
                    verificationBuilder.addError("managementPort", "Invalid credentials");
                } else {
                    LOG.error("Request to the BlackPearl management port failed with status: " + Integer.toString(responseCode));
                    // Reading the error body can throw IOException, which the outer handler
                    // reports as a failed request.
                    LOG.error("Error message: " + result.errorBody().string());
                    verificationBuilder.addError("managementPort", "Connected to endpoint, but failed with an unexpected error");
                }
            }
        } catch (final IOException e) {
            LOG.error("encountered an error when communicating with the BlackPearl management port: ", e);
            verificationBuilder.addError("managementPort", new VerificationResult.Error("Request failed to BlackPearl management port", e));
        } catch (final Throwable e) {
            // Any other failure, including runtime exceptions from the client, is recorded instead
            // of escaping the task.
            LOG.error("Encountered an unexpected error", e);
            verificationBuilder.addError("managementPort", new VerificationResult.Error("Encountered an unexpected exception when verifying the management port configuration", e));
        }
    }

    /**
     * Removes what UrlUtils.filterHttp strips and then everything from the last colon, so a value
     * such as host:8443 becomes host; a value with no colon is returned unchanged.
     */
    private String filterUrl(final String url) {
        final String updatedUrl = UrlUtils.filterHttp(url);
        final int lastIndexOfColon = updatedUrl.lastIndexOf(":");
        if (lastIndexOfColon != -1) {
            return updatedUrl.substring(0, lastIndexOfColon);
        }

        return updatedUrl;
    }

    /**
     * Connects to the data port, then checks the major version and the selected data policy with
     * the same client; try-with-resources closes the client on every path.
     */
    private void verifyBlackPearlDataPortConnectivity(
            final BlackPearlConfig config,
            final VerificationResult.Builder verificationBuilder) {

        final BlackPearlConfig.DataPort dataPort = config.getDataPort();
        if (!NetUtils.resolveDns(dataPort.getUrl())) {
            verificationBuilder.addError(DATA_PORT_DOMAIN, "Failed to resolve data endpoint url");
            return;
        }

        try (final Ds3Client client = builder.createDataPortClient(dataPort)) {
            final GetSystemInformationSpectraS3Response systemInformation = client.getSystemInformationSpectraS3(new GetSystemInformationSpectraS3Request());
            // The data policy is still checked after a version error. A NumberFormatException from
            // an unparseable version is an IllegalArgumentException, so the handler below reports
            // it with its message.
            verifyBlackPearlVersion(systemInformation.getSystemInformationResult(), verificationBuilder);

            verifyDataPolicy(client, config.getDataPolicy(), verificationBuilder);
        } catch (final FailedRequestException e) {
            LOG.error("Encountered an error when communicating with BlackPearl", e);

            // Both 401 and 403 mean the access id or secret key was refused; other statuses keep
            // the exception text in the error.
            if (e.getStatusCode() == 403 || e.getStatusCode() == 401) {
                verificationBuilder.addError(DATA_PORT_DOMAIN, "Invalid access id or secret key" );
            } else {
                verificationBuilder.addError(DATA_PORT_DOMAIN, new VerificationResult.Error("Encountered an error when communicating with BlackPearl" + e.getMessage(), e));
            }
        } catch (final IOException e) {
            LOG.error("Could not fulfill the request", e);
            verificationBuilder.addError(DATA_PORT_DOMAIN, new VerificationResult.Error("Encountered a networking error when attempting to connect", e));
        } catch (final IllegalArgumentException e) {
            LOG.error("Encountered a bad argument", e);
            // The exception message itself becomes the user-facing error text.
            verificationBuilder.addError(DATA_PORT_DOMAIN, e.getMessage());
        } catch (final Throwable t) {
            LOG.error("Encountered an unrecoverable runtime error", t);
            verificationBuilder.addError(DATA_PORT_DOMAIN, "Encountered an unrecoverable runtime error.  " + t.getMessage());
        }
    }

    /**
     * Confirms the data port user is in the Administrators group. It looks up the user by access
     * id and the group by name, then asks for group members filtered to that group and user, so a
     * non-empty list means the user is a member.
     */
    private void verifyAdminUser(
            final BlackPearlConfig config,
            final VerificationResult.Builder verificationBuilder) {
        try (final Ds3Client client = builder.createDataPortClient(config.getDataPort())) {

            final GetUserSpectraS3Response userSpectraS3 = client.getUserSpectraS3(new GetUserSpectraS3Request(config.getDataPort().getAccessId()));
            final UUID administratorsId = client.getGroupSpectraS3(new GetGroupSpectraS3Request("Administrators")).getGroupResult().getId();
            final int size = client.getGroupMembersSpectraS3(new GetGroupMembersSpectraS3Request().withGroupId(administratorsId).withMemberUserId(userSpectraS3.getSpectraUserResult().getId())).getGroupMemberListResult().getGroupMembers().size();
            // An empty filtered member list means the user is not in the group.
            if (size < 1) {
                verificationBuilder.addError(DATA_PORT_DOMAIN, "The data port user must be a member of the Administrators group on the Black Pearl, but is not.");
            }
        } catch (final FailedRequestException e) {
            // A 403 records the membership error and then, as for every other status, the generic
            // rejection error as well.
            if (e.getStatusCode() == 403) {
                verificationBuilder.addError(DATA_PORT_DOMAIN, "The data port user must be a member of the Administrators group on the Black Pearl, but is not.");
            }
            LOG.error("Black pearl rejected the request", e);
            verificationBuilder.addError(DATA_PORT_DOMAIN, "The black pearl failed to accept the request.");
        } catch (final IOException e) {
            LOG.error("Could not connect to black pearl", e);
            verificationBuilder.addError(DATA_PORT_DOMAIN, new VerificationResult.Error("Encountered a networking error when attempting to connect", e));
        } catch (final Throwable t) {
            LOG.error("Encountered an unrecoverable runtime error", t);
            verificationBuilder.addError(DATA_PORT_DOMAIN, "Encountered an unrecoverable runtime error.  " + t.getMessage());
        }
    }

    /**
     * Here builder is the result builder passed in, not the client-builder field. An IOException
     * from the policy lookup propagates to the data port check's handlers.
     */
    private void verifyDataPolicy(final Ds3Client client, @Nullable final DataPolicy dataPolicy, final VerificationResult.Builder builder) throws IOException {
        if (null == dataPolicy) {
            // No data policy set, count it as verified
            return;
        }

        // A policy without an id cannot be looked up, so it fails without a remote call.
        if (null == dataPolicy.getId()) {
            builder.addError(DATA_PORT_DOMAIN, "The data policy must have the id set");
            return;
        }

        // DataPolicyDelegate decides conformance by examining the policy stored on the BlackPearl
        // under this id.
        if (!DataPolicyDelegate.isConformingDataPolicy(client, dataPolicy.getId())) {
            builder.addError(DATA_PORT_DOMAIN, "The selected data policy does not meet the required configuration");
        }
    }

    /**
     * Checks only that fields are present, not that they are well formed. A null data port yields
     * one error; otherwise each empty url, accessId or secretKey adds its own error, so up to
     * three are reported together.
     */
    private void verifyDataPort(
            @Nullable final BlackPearlConfig.DataPort dataPort,
            final VerificationResult.Builder verificationBuilder) {

        if (null == dataPort) {
            verificationBuilder.addError(DATA_PORT_DOMAIN, "The dataPort must be set");
            return;
        }

        if (Guard.isNullOrEmpty(dataPort.getUrl())) {
            verificationBuilder.addError(DATA_PORT_DOMAIN, "The dataPort url must be set");
        }

        if (Guard.isNullOrEmpty(dataPort.getAccessId())) {
            verificationBuilder.addError(DATA_PORT_DOMAIN, "The dataPort accessId must be set");
        }

        if (Guard.isNullOrEmpty(dataPort.getSecretKey())) {
            verificationBuilder.addError(DATA_PORT_DOMAIN, "The dataPort secretKey must be set");
        }
    }

    /**
     * Only the major component is compared: 3.2.1 splits into 3, 2 and 1, and major 3 passes,
     * while 4.0.0 gives major 4 and adds an error.
     */
    private void verifyBlackPearlVersion(final SystemInformation systemInformationResult, final VerificationResult.Builder verificationBuilder) {
        final String version = systemInformationResult.getBuildInformation().getVersion();
        LOG.info("BlackPearl is at version: " + version);
        final String[] versionPart = version.split("\\.");
        final int majorVersion = Integer.parseInt(versionPart[0]);
        if (majorVersion == 3) {
            return;
        } else {
            // The literal dataPort is the same key as DATA_PORT_DOMAIN, so this error is grouped
            // with the other data port errors.
            verificationBuilder.addError("dataPort", "The BlackPearl being configured does not meet the version requirements.  BlackPearl must be at version 3.0.x but is at " + version + " instead.");
        }
    }
}
