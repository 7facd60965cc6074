/*
 * Implements the BlackPearl endpoints over BlackPearlService, which stores, verifies and reads the
 * configuration and data policies, and StatusService, consulted only for whether a cruise is
 * active. Each changing call checks in a fixed order: active cruise first (400), then stored
 * configuration where needed (404), then service-side verification (400 with the verification
 * errors), and only then writes. Reads need only partial configuration. The principal parameters
 * are unused here.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.responses.VerificationErrors;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlService;
import com.brivonex.ncl.server.app.services.status.StatusService;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.util.Guard;

import io.dropwizard.auth.Auth;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_CONFLICT;
import static java.net.HttpURLConnection.HTTP_CREATED;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;
import static java.net.HttpURLConnection.HTTP_OK;

public class BlackPearlHandlerImpl implements BlackPearlHandler {
    private static final Logger LOG = LoggerFactory.getLogger(BlackPearlHandlerImpl.class);

    /**
     * Fallback names for createDefaultDataPolicy; a request with no query parameters asks the
     * service for Milestone_Data_Policy and Milestone_Storage_Domain.
     */
    static final String DEFAULT_DATA_POLICY_NAME = "Milestone_Data_Policy";
    static final String DEFAULT_STORAGE_DOMAIN = "Milestone_Storage_Domain";

    private final BlackPearlService blackPearlService;
    private final StatusService statusService;

    /**
     * A new 404 response per call, with GeneralError code 404, sent whenever isPartiallyConfigured
     * is false.
     */
    private static Response NOT_CONFIGURED_RESPONSE() {
        return Response.status(HTTP_NOT_FOUND)
                .entity(GeneralError.error(HTTP_NOT_FOUND, "The BlackPearl has not been configured"))
                .build();
    }

    /**
     * A 400 response shared by every handler that would change configuration while a cruise is
     * active.
     */
    private static Response ACTIVE_CRUISE_ERROR() {
        return Response.status(HTTP_BAD_REQUEST)
                .entity(GeneralError.error(HTTP_BAD_REQUEST, "The BlackPearl configuration cannot be modified while there is an active cruise"))
                .build();
    }

    @Inject
    public BlackPearlHandlerImpl(final BlackPearlService blackPearlService,
                                 final StatusService statusService) {
        this.blackPearlService = blackPearlService;
        this.statusService = statusService;
    }

    @Override
    public Status getBpStatus(final MilestonePrincipal milestonePrincipal) throws Exception {
        // Not gated on configuration, so status is served even before any setup.
        return blackPearlService.getStatus();
    }

    @Override
    public Response getBpConfig(final MilestonePrincipal milestonePrincipal) throws Exception {
        // The gate is isPartiallyConfigured, so the stored config is returned once the service
        // reports any setup.
        if (!blackPearlService.isPartiallyConfigured()) {
            return NOT_CONFIGURED_RESPONSE();
        }
        return Response
                .status(HTTP_OK)
                .entity(blackPearlService.getConfig())
                .build();
    }

    @Override
    public Response createBp(final MilestonePrincipal milestonePrincipal, final BlackPearlConfig blackPearlConfig) throws Exception {
        // The BlackPearl configuration cannot be changed while there is an active cruise
        if (statusService.hasActiveCruise()) {
            // The cruise check comes first, so during a cruise even an invalid payload gets this
            // 400 rather than its verification errors.
            LOG.error("Cannot configure the BlackPearl information when there is an active cruise");
            return ACTIVE_CRUISE_ERROR();
        }

        // Verification runs before anything is stored; on errors nothing is written and the
        // VerificationResult is sent back in the body.
        final VerificationResult verificationResult = blackPearlService.verifyConfig(blackPearlConfig);
        if (verificationResult.hasErrors()) {
            LOG.info("failed to verify the configuration");
            return Response.status(HTTP_BAD_REQUEST)
                    .entity(VerificationErrors.error(
                            HTTP_BAD_REQUEST,
                            "Encountered verification errors",
                            verificationResult))
                    .build();
        }
        LOG.info("Verified the configuration successfully");
        // Reached only after verification passes; the request object, not a reread value, is
        // echoed with 201.
        blackPearlService.setConfig(blackPearlConfig);
        LOG.info("BlackPearl configuration saved.");
        return Response.status(HTTP_CREATED)
                .entity(blackPearlConfig)
                .build();
    }

    @Override
    public Response updateBp(final MilestonePrincipal milestonePrincipal, final BlackPearlConfig blackPearlConfig) throws Exception {
        // Delegates wholly to createBp, so an update passes the same checks and also answers 201
        // Created.
        return createBp(milestonePrincipal, blackPearlConfig);
    }

    @Override
    public Response removeBpConfig(final MilestonePrincipal milestonePrincipal) throws Exception {
        // The BlackPearl configuration cannot be changed while there is an active cruise
        if (statusService.hasActiveCruise()) {
            // An active cruise yields this 400 even when nothing is configured, because this check
            // precedes the configuration check.
            LOG.error("Cannot delete the BlackPearl configuration while there is an active cruise");
            return ACTIVE_CRUISE_ERROR();
        }
        // Removing when nothing is stored answers 404.
        if (!blackPearlService.isPartiallyConfigured()) {
            return NOT_CONFIGURED_RESPONSE();
        }

        blackPearlService.removeConfig();
        return Response
                .status(HTTP_NO_CONTENT)
                .build();
    }

    @Override
    public Response getDataPolicies(@Auth MilestonePrincipal milestonePrincipal) throws Exception {
        if (!blackPearlService.isPartiallyConfigured()) {
            return NOT_CONFIGURED_RESPONSE();
        }

        return Response
                .status(HTTP_OK)
                .entity(blackPearlService.getDataPolicies())
                .build();
    }

    @Override
    public Response createDefaultDataPolicy(@Auth MilestonePrincipal milestonePrincipal, String dataPolicyName, String storageDomainName) throws Exception {

        // Names are resolved before any check: where Guard.isNullOrEmpty holds, the default is
        // used, otherwise the given name passes through unchanged.
        final String usedDataPolicyName = Guard.isNullOrEmpty(dataPolicyName) ? DEFAULT_DATA_POLICY_NAME: dataPolicyName;
        final String usedStorageDomainName = Guard.isNullOrEmpty(storageDomainName) ? DEFAULT_STORAGE_DOMAIN : storageDomainName;

        // The BlackPearl configuration cannot be changed while there is an active cruise
        if (statusService.hasActiveCruise()) {
            LOG.error("The BlackPearl configuration cannot be modified while there is an active cruise");
            return ACTIVE_CRUISE_ERROR();
        }
        if (!blackPearlService.isPartiallyConfigured()) {
            return NOT_CONFIGURED_RESPONSE();
        }

        // The resolved names are verified, so defaults are checked just like names the caller
        // supplied.
        final VerificationResult verificationResult = blackPearlService.verifyDataPolicyCreation(usedDataPolicyName, usedStorageDomainName);
        if (verificationResult.hasErrors()) {
            LOG.info("failed to verify the configuration");
            return Response.status(HTTP_BAD_REQUEST)
                    .entity(VerificationErrors.error(
                            HTTP_BAD_REQUEST,
                            "Encountered verification errors",
                            verificationResult))
                    .build();
        }

        // A NameConflict from the service becomes 409 with its message; any other exception
        // propagates.
        try {
            return Response
                    .status(HTTP_CREATED)
                    .entity(blackPearlService.createDefaultDataPolicy(usedDataPolicyName, usedStorageDomainName))
                    .build();
        } catch (NameConflict nameConflict) {
            return Response
                    .status(HTTP_CONFLICT)
                    .entity(GeneralError.error(HTTP_CONFLICT, nameConflict.getMessage()))
                    .build();
        }
    }
}
