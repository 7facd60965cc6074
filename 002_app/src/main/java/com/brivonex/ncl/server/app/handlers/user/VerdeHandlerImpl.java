/*
 * Serves the Verde configuration endpoints by delegating to VerdeService, with StatusService
 * acting as a guard. Reads of the config and volumes answer 404 until the service reports the
 * Verde at least partially configured. Writes (create, update, delete) are refused with 400
 * whenever a cruise is active. Create and update share one path: verify the submitted config,
 * answer 400 with the verification errors if there are any, and otherwise save it and echo it back
 * with 201. The principal argument is accepted but not consulted by any method here.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.responses.ExceptionPayload;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.responses.VerdeConfig;
import com.brivonex.ncl.server.app.responses.VerificationErrors;
import com.brivonex.ncl.server.app.services.status.StatusService;
import com.brivonex.ncl.server.app.services.verde.VerdeService;
import com.brivonex.ncl.server.app.utils.VerificationResult;

import io.dropwizard.auth.Auth;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerdeHandlerImpl implements VerdeHandler {
    private static final Logger LOG = LoggerFactory.getLogger(VerdeHandlerImpl.class);
    private final VerdeService verdeService;
    private final StatusService statusService;

    /**
     * Builds a new 400 response on each call; create and delete both return it when StatusService
     * reports an active cruise.
     */
    private static Response ACTIVE_CRUISE_ERROR() {
        return Response.status(400).entity(GeneralError.error(400, "The Verde configuration cannot be modified" +
                " while there is an active cruise")).build();
    }

    /**
     * Only getVerdeConfig uses this GeneralError 404; delete and getVolumes answer with a plain
     * ExceptionPayload message instead.
     */
    private static Response UNCONFIGURED_ERROR() {
        return Response.status(404).entity(GeneralError.error(404, "The Verde has not been configured")).build();
    }

    @Inject
    public VerdeHandlerImpl(final VerdeService verdeService, final StatusService statusService) {
        this.verdeService = verdeService;
        this.statusService = statusService;
    }

    @Override
    public Status getVerdeStatus(final MilestonePrincipal principal) throws Exception {
        // Unlike the other reads, this has no configuration check, so a status is returned even
        // when nothing is configured.
        return verdeService.getStatus();
    }

    @Override
    public Response getVerdeConfig(final MilestonePrincipal principal) throws Exception {
        if (!verdeService.isPartiallyConfigured()) {
            return UNCONFIGURED_ERROR();
        }
        return Response.status(200).entity(verdeService.getVerdeConfig()).build();
    }

    @Override
    public Response createVerdeConfig(final MilestonePrincipal principal, final VerdeConfig config) throws Exception {
        // Checked before verification, so nothing is verified or saved during a cruise. This early
        // return sits outside the try, so the catch below never logs it.
        if (statusService.hasActiveCruise()) {
            LOG.error("The verde configuration cannot be modified while there is an active cruise");
            return ACTIVE_CRUISE_ERROR();
        }
        try {
            final VerificationResult verificationResult = verdeService.verifyConfig(config);
            if (verificationResult.hasErrors()) {
                LOG.info("failed to verify the configuration");
                return Response.status(400).entity(VerificationErrors.error(400, "Encountered verification errors",
                        verificationResult)).build();
            }
            // Reached only when verification found no errors, so an invalid config is never
            // persisted.
            verdeService.saveVerdeConfig(config);
            return Response.status(201).entity(config).build();
        } catch (final Throwable e) {
            LOG.error("Encountered an exception attempting to create/update the verde configuration", e);
            throw e;
        }
    }

    @Override
    public Response updateVerdeConfig(final MilestonePrincipal principal, final VerdeConfig config) throws Exception {
        // Update behaves exactly like create, including the active-cruise guard and the 201 status
        // on success.
        return createVerdeConfig(principal, config);
    }

    @Override
    public Response deleteVerdeConfig(final MilestonePrincipal principal) throws Exception {
        if (statusService.hasActiveCruise()) {
            LOG.error("The verde config cannot be deleted while there is an active cruise");
            return ACTIVE_CRUISE_ERROR();
        }
        // The active-cruise check runs first, so during a cruise an unconfigured Verde still
        // yields 400 rather than 404.
        if (!verdeService.isPartiallyConfigured()) {
            return Response.status(404).entity(ExceptionPayload.text("The Verde is not configured")).build();
        }
        verdeService.removeVerdeConfig();
        // Answers 204 with no body once the service has removed the configuration.
        return Response.status(204).build();
    }

    @Override
    public Response getVolumes(final @Auth MilestonePrincipal principal) throws Exception {
        if (!verdeService.isPartiallyConfigured()) {
            return Response.status(404).entity(ExceptionPayload.text("The Verde has not been configured")).build();
        }
        return Response.status(200).entity(verdeService.getVolumes()).build();
    }
}
