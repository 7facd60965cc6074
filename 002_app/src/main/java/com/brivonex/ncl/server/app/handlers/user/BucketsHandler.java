/*
 * Declares DELETE /api/buckets, which clears exported cruises; its MilestonePrincipal parameter
 * makes Dropwizard require basic authentication and is hidden from Swagger.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;

import io.dropwizard.auth.Auth;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@SuppressWarnings("WeakerAccess")
@Path("/api/buckets")
@Produces({MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_JSON})
@Api(tags = {"buckets"})
public interface BucketsHandler {

    @DELETE
    Response clearExportedCruises(@Auth @ApiParam(hidden = true) MilestonePrincipal milestonePrincipal);
}
