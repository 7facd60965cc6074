/*
 * Handles the bucket DELETE by asking the injected Cleanup service to clear all exports, then
 * answers 204 No Content.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.services.cleanup.Cleanup;

import io.dropwizard.auth.Auth;
import io.swagger.annotations.ApiParam;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import static java.net.HttpURLConnection.HTTP_NO_CONTENT;

public class BucketsHandlerImpl implements BucketsHandler {

    private final Cleanup cleanup;

    @Inject
    public BucketsHandlerImpl(final Cleanup cleanup) {
        this.cleanup = cleanup;
    }

    @Override
    public Response clearExportedCruises(@Auth @ApiParam(hidden = true) MilestonePrincipal milestonePrincipal) {
        // Runs without any active-cruise or configuration check; an exception from clearAllExports
        // propagates instead of the 204.
        cleanup.clearAllExports();
        return Response.status(HTTP_NO_CONTENT).build();
    }
}
