/*
 * Implements the cruise endpoints by checking preconditions and then delegating to CruiseService.
 * StatusService answers whether the server is fully configured, and CruiseService supplies the
 * current cruise. A cruise counts as active only when it is non-null and its status is not NONE.
 * Creating, updating and ending a cruise check configuration first, then cruise state, then input,
 * so the earliest failing precondition decides the error. Failures other than verification and
 * tape-export errors propagate out through the declared throws Exception.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.handlers.CommonErrors;
import com.brivonex.ncl.server.app.requests.CruiseUpdates;
import com.brivonex.ncl.server.app.requests.NewCruise;
import com.brivonex.ncl.server.app.responses.CruiseDefaults;
import com.brivonex.ncl.server.app.responses.CruiseResponse;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.responses.TapeExportError;
import com.brivonex.ncl.server.app.responses.VerificationErrors;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseService;
import com.brivonex.ncl.server.app.services.cruise.TapeExportException;
import com.brivonex.ncl.server.app.services.status.StatusService;
import com.brivonex.ncl.server.app.utils.VerificationException;
import com.brivonex.ncl.server.app.utils.VerificationResult;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CruiseHandlerImpl implements CruiseHandler {
    private final static Logger LOG = LoggerFactory.getLogger(CruiseHandlerImpl.class);

    final private CruiseService cruiseService;
    final private StatusService statusService;

    @Inject
    public CruiseHandlerImpl(final CruiseService cruiseService,
                             final StatusService statusService) {
        this.cruiseService = cruiseService;
        this.statusService = statusService;
    }

    @Override
    public Response getCruise(final MilestonePrincipal milestonePrincipal) throws Exception {
        final Cruise cruise = this.cruiseService.getCruise();
        // A cruise whose status is NONE is treated the same as no cruise at all, so both cases
        // fall through to the shared no-active-cruise error.
        if (cruise != null
            && cruise.getStatus() != Cruise.Status.NONE) {
            return Response.status(HttpStatus.SC_OK)
                    .entity(new CruiseResponse(cruise))
                    .build();
        }
        return CommonErrors.NO_ACTIVE_CRUISE();
    }

    @Override
    public CruiseDefaults getDefaults(final MilestonePrincipal milestonePrincipal) throws Exception {
        return this.cruiseService.getDefaults();
    }

    @Override
    public Response updateDefaults(final MilestonePrincipal milestonePrincipal,
                                   final CruiseDefaults cruiseDefaults) throws Exception {
        LOG.info("Server got default cruise name to save: " + cruiseDefaults.getDefaultName());
        // The service verifies the defaults. A VerificationException becomes a 400 whose body
        // carries the verification result taken from the exception.
        try {
            cruiseService.setDefaults(cruiseDefaults);
        } catch (final VerificationException e) {
            LOG.error("The new Cruise defaults did not verify", e);
            return Response.status(HttpStatus.SC_BAD_REQUEST)
                    .entity(VerificationErrors.error(HttpStatus.SC_BAD_REQUEST,"Invalid values in default cruise settings"
                            , e.getVerificationResult())).build();
        }
        // Answers 201 with the submitted defaults echoed back as the body, not a value read back
        // from the service.
        return Response.status(HttpStatus.SC_CREATED)
                .entity(cruiseDefaults).build();
    }

    @Override
    public Response createCruise(final MilestonePrincipal milestonePrincipal,
                                 final NewCruise newCruise) throws Exception {
        // Configuration is checked first, so an unconfigured server reports that error even when a
        // cruise is active or the body is invalid.
        if (!statusService.isFullyConfigured()) {
            return CommonErrors.NOT_CONFIGURED_ERROR();
        }
        final Cruise existingCruise = cruiseService.getCruise();
        if (existingCruise != null
            && existingCruise.getStatus() != Cruise.Status.NONE) {
            return Response.status(HttpStatus.SC_CONFLICT)
                    .entity(GeneralError.error(HttpStatus.SC_CONFLICT, "There is already an active cruise"))
                    .build();
        }
        // Input is verified only after the conflict check, so an invalid body still gets 409 while
        // a cruise is active. For example, a duration of 0 with no active cruise yields 400.
        final VerificationResult verificationResult = CruiseVerifier.verifyNewCruise(newCruise);
        if (verificationResult.hasErrors()) {
            return Response.status(HttpStatus.SC_BAD_REQUEST)
                    .entity(VerificationErrors.error(HttpStatus.SC_BAD_REQUEST,"Invalid information in new cruise", verificationResult))
                    .build();
        }
        // The cruise returned by the service, not the request, is wrapped in the 201 response.
        return Response.status(HttpStatus.SC_CREATED)
                .entity(new CruiseResponse(cruiseService.createCruise(newCruise)))
                .build();
    }

    @Override
    public Response updateCruise(final MilestonePrincipal milestonePrincipal,
                                 final CruiseUpdates cruiseUpdates) throws Exception {
        if (!statusService.isFullyConfigured()) {
            return CommonErrors.NOT_CONFIGURED_ERROR();
        }
        final Cruise cruise = cruiseService.getCruise();
        if (cruise == null
            || cruise.getStatus() == Cruise.Status.NONE) {
            return CommonErrors.NO_ACTIVE_CRUISE();
        }
        // The fetched cruise and the requested operation are passed to the service together, and
        // the cruise it returns is what the 200 body reports.
        final Cruise updatedCruise = cruiseService.updateCruise(cruise, cruiseUpdates);
        return Response.status(HttpStatus.SC_OK)
                .entity(new CruiseResponse(updatedCruise))
                .build();
    }

    @Override
    public Response deleteCruise(final MilestonePrincipal milestonePrincipal,
                                 final boolean forceDelete) throws Exception {
        if (!statusService.isFullyConfigured()) {
            return CommonErrors.NOT_CONFIGURED_ERROR();
        }

        final Cruise cruise = cruiseService.getCruise();
        if (cruise == null
            || cruise.getStatus() == Cruise.Status.NONE) {
            LOG.error("There is not a currently active cruise");
            return CommonErrors.NO_ACTIVE_CRUISE();
        }

        LOG.info("Starting to end a cruise");
        // Forcing skips endCruise, so no TapeExportException is caught on that path and the 412
        // response can only come from the ordinary end.
        if(forceDelete) {
            cruiseService.forceDeleteCruise();
        }else {
            try {
                cruiseService.endCruise();
            } catch (final TapeExportException e) {
                LOG.error("Encountered an error when exporting the tapes from the library",e);
                // A tape export failure stops the request with 412 and lists both the tapes not
                // exported and the tapes missing, taken from the exception.
                return Response.status(HttpStatus.SC_PRECONDITION_FAILED)
                        .entity(new TapeExportError(HttpStatus.SC_PRECONDITION_FAILED, "Tape Export Errors",
                                e.getTapesNotExported(),e.getTapesMissing()))
                        .build();
            }
        }
        LOG.info("The cruise was ended successfully");
        // The forced and ordinary paths both finish with 204 and no body.
        return Response.status(HttpStatus.SC_NO_CONTENT).build();
    }
}
