/*
 * Declares GET /api/status, which returns the full ServerStatus as JSON to an authenticated
 * caller. The principal comes from Dropwizard's @Auth and is hidden from the Swagger docs. The
 * status object is returned directly rather than wrapped in a Response.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.responses.ServerStatus;

import io.dropwizard.auth.Auth;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/api/status")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Api(tags = "status")
public interface StatusHandler {
    @GET
    @ApiOperation(tags = "status", value = "Get the full system status", response = ServerStatus.class)
    ServerStatus getStatus(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal) throws Exception;
}
