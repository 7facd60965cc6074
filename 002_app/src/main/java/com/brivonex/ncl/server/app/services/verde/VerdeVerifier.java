/*
 * Checks a Verde configuration and returns every problem in a VerificationResult instead of
 * throwing. verifyConfig first validates the management port through ManagementPortVerifier, and
 * only if that passes does it build a client from the port and fetch the node list. On a
 * successful response it checks the first node's software version and then the configured volumes.
 * Every failure found here is recorded under the "managementPort" key, so callers see it against
 * that field.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.brivonex.ncl.common.Node;
import com.brivonex.ncl.common.Nodes;
import com.brivonex.ncl.common.VerdeManagementClient;
import com.brivonex.ncl.server.app.responses.VerdeConfig;
import com.brivonex.ncl.server.app.responses.Volume;
import com.brivonex.ncl.server.app.services.common.ManagementPortVerifier;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.util.Guard;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

class VerdeVerifier {
    private final static Logger LOG = LoggerFactory.getLogger(VerdeVerifier.class);
    /**
     * Supplies the management client, and a new client is made on each call to verifyConnectivity.
     */
    private final VerdeClientBuilder builder;

    VerdeVerifier(final VerdeClientBuilder builder) {
        this.builder = builder;
    }

    public VerificationResult verifyConfig(final VerdeConfig config) {
        final VerificationResult.Builder verificationBuilder = VerificationResult.builder();
        ManagementPortVerifier.verifyManagementPort("managementPort", config.getManagementPort(),
                verificationBuilder);

        if (verificationBuilder.hasErrors()) {
            // Can't verify the connectivity if we don't have a valid address
            return verificationBuilder.build();
        }

        verifyConnectivity(config, verificationBuilder);
        return verificationBuilder.build();
    }

    private void verifyConnectivity(
            final VerdeConfig config,
            final VerificationResult.Builder verificationBuilder) {
        final VerdeManagementClient managementClient = builder.createPlatformServiceClient(config.getManagementPort());
        try {
            // Runs the request synchronously on this thread, and a network failure comes out as an
            // exception handled by the catch below.
            final Response<Nodes> result = managementClient.nodes().execute();
            if (result.isSuccessful()) {
                // Only the first node in the returned list is inspected for its version.
                String softwareVersion = result.body().getNodes().get(0).getSoftwareVersion();

                verifySoftwareVersion(softwareVersion, verificationBuilder);
                verifyVolumes(managementClient, config.getNfiVolumes(), verificationBuilder);
            } else {
                final int statusCode = result.code();
                // 401 and 403 are reported as bad credentials, and any other non-success status,
                // such as 500, gets the generic message.
                if (statusCode == 401 || statusCode == 403) {
                    verificationBuilder.addError("managementPort", "Invalid credentials");
                } else {
                    verificationBuilder.addError("managementPort", "Un-expected return from verde");
                }
            }
        } catch (final Exception e) {
            // Any exception from the request, the version check or the volume lookup ends up here,
            // and the exception is kept on the error so callers can inspect it.
            LOG.error("Failed to communicate with the verde management interface", e);
            verificationBuilder.addError("managementPort",
                    new VerificationResult.Error("Failed to communicate with verde", e));
        }
    }

    private void verifyVolumes(VerdeManagementClient managementClient, List<Volume> nfiVolumes,
            VerificationResult.Builder verificationBuilder) throws IOException {
        // With no volumes configured there is nothing to check, so no request is made.
        if (Guard.isNullOrEmpty(nfiVolumes)) {
            return;
        }

        boolean validVolumes = VerdeDelegate.validVolumes(managementClient, nfiVolumes);

        if (validVolumes) {
            return;
        }

        verificationBuilder.addError("managementPort", "All the volumes must be exposed as shares");
    }

    private void verifySoftwareVersion(String softwareVersion, VerificationResult.Builder verificationBuilder) {
        LOG.info("Verde version: " + softwareVersion);
        String[] version = softwareVersion.split("\\.");
        // Only the first two dotted parts are compared, as strings. "3.1.4" splits to
        // ["3","1","4"] and passes, while "3.2.0" or "4.1" add an error.
        if (!version[0].equals("3") || !version[1].equals("1")) {
            verificationBuilder.addError("managementPort", "The verde must be at 3.1.x");
        }
    }
}
