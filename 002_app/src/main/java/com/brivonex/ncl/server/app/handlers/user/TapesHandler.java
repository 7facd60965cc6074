/*
 * Declares POST /api/tapes, which asks the server to refresh its tape inventory. It takes no body
 * or parameters beyond the authenticated principal, and it returns a Response so an implementation
 * can choose the status code.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;

import io.dropwizard.auth.Auth;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiParam;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/api/tapes")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Api(tags = "tapes")
public interface TapesHandler {

    @POST
    Response refreshTapes(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal);

}
