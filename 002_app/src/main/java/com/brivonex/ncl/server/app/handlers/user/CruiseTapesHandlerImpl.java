/*
 * Lists the tapes for the current cruise's bucket. It first requires an active cruise, then a
 * BlackPearl configuration with a data port, and then builds a Ds3Client for that port on each
 * request. When asked, it refreshes the tape inventory through that client before the lookup. The
 * same client and the cruise's bucket name are then passed to TapeService. The handler is a
 * singleton and keeps only its injected services as final fields.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.handlers.CommonErrors;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilder;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResource;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseService;
import com.brivonex.ncl.server.app.services.tapes.TapeService;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.core.Response;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class CruiseTapesHandlerImpl implements CruiseTapesHandler {
    private static final Logger LOG = LoggerFactory.getLogger(CruiseTapesHandlerImpl.class);

    private final CruiseService cruiseService;
    private final TapeService tapeService;
    private final BlackPearlClientBuilder clientBuilder;
    private final BlackPearlConfigResource blackPearlConfigResource;

    @Inject
    public CruiseTapesHandlerImpl(final CruiseService cruiseService,
                                  final TapeService tapeService,
                                  final BlackPearlClientBuilder clientBuilder,
                                  final BlackPearlConfigResource configResource) {
        this.cruiseService = cruiseService;
        this.tapeService = tapeService;
        this.clientBuilder = clientBuilder;
        this.blackPearlConfigResource = configResource;
    }

    @Override
    public Response getTapes(final MilestonePrincipal milestonePrincipal, final boolean refresh) {
        final Cruise cruise = cruiseService.getCruise();
        // The cruise check comes first, so with no active cruise the no-active-cruise error is
        // returned even if BlackPearl is unconfigured.
        if (cruise==null ||
                cruise.getStatus() == Cruise.Status.NONE) {
            return CommonErrors.NO_ACTIVE_CRUISE();
        }
        final BlackPearlConfig blackPearlConfig = this.blackPearlConfigResource.getBlackPearlConfig();
        // A missing configuration and a configuration without a data port are both answered with
        // 412, because the client is built from the port.
        if (null == blackPearlConfig || null == blackPearlConfig.getDataPort()) {
            LOG.error("The black pearl has not been configured");
            return Response.status(HttpStatus.SC_PRECONDITION_FAILED)
                    .entity(GeneralError.error(HttpStatus.SC_PRECONDITION_FAILED, "The black pearl has not been configured"))
                    .build();
        }
        final Ds3Client ds3Client = this.clientBuilder.createDataPortClient(blackPearlConfig.getDataPort());
        // A failed refresh is logged and not returned to the caller, so the request still goes on
        // to list the tapes for the cruise's bucket.
        try {
            if (refresh) {
                LOG.info("Refreshing the tape inventory");
                tapeService.refreshInventory(ds3Client);
            }
        } catch (final IOException e) {
            LOG.error("Failed to refresh tape inventory", e);
        }

        return Response.ok().entity(tapeService.getTapesForBucket(ds3Client, cruise.getBucketName())).build();
    }
}
