/*
 * Declares GET /api/cruise/tapes, which lists the tapes tied to the current cruise as JSON. The
 * refresh query parameter is a primitive boolean, so it binds as false when absent. The principal
 * comes from Dropwizard's @Auth and is hidden from the Swagger docs.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.services.library.CruiseTape;

import io.dropwizard.auth.Auth;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/api/cruise/tapes")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Api(tags = "cruise")
public interface CruiseTapesHandler {
    @GET
    @ApiOperation(value = "Returns the set of tapes associated with the current cruise", response = CruiseTape.class, responseContainer = "List")
    Response getTapes(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal,
                      @QueryParam("refresh") final boolean refresh);
}
