/*
 * Refreshes the tape inventory on demand by building a Ds3Client for the configured BlackPearl
 * data port and passing it to TapeService. There is no cruise check, so a refresh runs whether or
 * not a cruise is active. Unlike the cruise tape listing, a refresh failure here is reported to
 * the caller rather than logged and passed over.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilder;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResource;
import com.brivonex.ncl.server.app.services.tapes.TapeService;

import java.io.IOException;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TapesHandlerImpl implements TapesHandler {

    private static final Logger LOG = LoggerFactory.getLogger(TapesHandlerImpl.class);

    final private TapeService tapeService;
    final private BlackPearlClientBuilder builder;
    final private BlackPearlConfigResource blackPearlConfigResource;

    @Inject
    public TapesHandlerImpl(final TapeService tapeService,
                            final BlackPearlClientBuilder builder,
                            final BlackPearlConfigResource blackPearlConfigResource) {
        this.tapeService = tapeService;
        this.builder = builder;
        this.blackPearlConfigResource = blackPearlConfigResource;
    }

    @Override
    public Response refreshTapes(final MilestonePrincipal milestonePrincipal) {
        final BlackPearlConfig blackPearlConfig = this.blackPearlConfigResource.getBlackPearlConfig();
        // A missing configuration or data port gives 412 before any client is built.
        if (null == blackPearlConfig || null == blackPearlConfig.getDataPort()) {
            LOG.error("The black pearl has not been configured");
            return Response.status(HttpStatus.SC_PRECONDITION_FAILED)
                    .entity(GeneralError.error(HttpStatus.SC_PRECONDITION_FAILED, "The black pearl has not been configured"))
                    .build();
        }

        final Ds3Client ds3Client = builder.createDataPortClient(blackPearlConfig.getDataPort());
        // An IOException from the refresh is turned into a 400 with a fixed message.
        try {
            tapeService.refreshInventory(ds3Client);
        } catch (final IOException e) {
            return Response.status(HttpStatus.SC_BAD_REQUEST)
                    .entity(GeneralError.error(HttpStatus.SC_BAD_REQUEST, "Could not refresh the inventory"))
                    .build();
        }

        // Success is 202 with no body, which signals only that the refresh call returned without
        // an IOException.
        return Response.status(HttpStatus.SC_ACCEPTED).build();
    }
}
