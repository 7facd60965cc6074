/*
 * Declares the JAX-RS contract for the cruise lifecycle under /api/cruise: reading the current
 * cruise, reading and replacing the default settings for a new cruise, and starting, updating and
 * ending a cruise. Each method receives the caller's MilestonePrincipal through Dropwizard's
 * @Auth, so a request reaches an implementation only after authentication, and that parameter is
 * hidden from the Swagger docs. Bodies are read and written as JSON. The Swagger annotations
 * document the success type and the error codes and bodies an implementation is expected to
 * return.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.requests.CruiseUpdates;
import com.brivonex.ncl.server.app.requests.NewCruise;
import com.brivonex.ncl.server.app.responses.CruiseDefaults;
import com.brivonex.ncl.server.app.responses.CruiseResponse;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.responses.TapeExportError;

import io.dropwizard.auth.Auth;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/api/cruise")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
@Api(tags = "cruise")
public interface CruiseHandler {

    /**
     * Returns a Response rather than a CruiseResponse, so the same method can also answer 404 with
     * a GeneralError when no cruise is running.
     */
    @GET
    @ApiOperation(tags = "cruise", value = "Get the current cruise", response = CruiseResponse.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "No current cruise", response = GeneralError.class),
    })
    Response getCruise(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal) throws Exception;

    /**
     * Resolves to /api/cruise/defaults. The defaults object is returned directly, so a normal
     * return is serialized with status 200.
     */
    @GET
    @Path("defaults")
    @ApiOperation(tags = "cruise", value = "Get the current default cruise settings", response = CruiseDefaults.class)
    CruiseDefaults getDefaults(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal)
            throws Exception;

    @PUT
    @Path("defaults")
    @ApiOperation(tags = "cruise", value = "Updates the default settings for a new cruise", response = CruiseDefaults.class)
    Response updateDefaults(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal,
                            @ApiParam(required = true) final CruiseDefaults cruiseDefaults) throws Exception;

    /**
     * Documented as 201 on success. The 409 response means a second cruise cannot be started until
     * the current one is ended.
     */
    @POST
    @ApiOperation(code = 201, tags = "cruise", value = "Starts a new cruise", response = CruiseResponse.class)
    @ApiResponses({
            @ApiResponse(code = 400, message = "The server is not fully configured", response = GeneralError.class),
            @ApiResponse(code = 409, message = "Cannot create a new cruise when there is an active one", response = GeneralError.class)
    })
    Response createCruise(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal,
                          @ApiParam(required = true) final NewCruise newCruise) throws Exception;

    @PUT
    @ApiOperation(tags = "cruise", value = "Updates the current cruise", response = CruiseResponse.class)
    @ApiResponses({
            @ApiResponse(code = 400, message = "The server is not fully configured", response = GeneralError.class),
            @ApiResponse(code = 404, message = "No current cruise", response = GeneralError.class)
    })
    Response updateCruise(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal,
                          @QueryParam("operation")
                          @ApiParam(allowableValues = "START_END_CRUISE, EXPORT_TAPES, NONE", defaultValue = "NONE")
                          @DefaultValue("NONE") final CruiseUpdates cruiseUpdates) throws Exception;

    /**
     * force is a primitive boolean, so an absent query parameter binds as false, and it is hidden
     * from the docs. The 412 response reports tapes that failed export during an ordinary end.
     */
    @DELETE
    @ApiOperation(tags = "cruise", value = "Stops a cruise", code = 204)
    @ApiResponses({
            @ApiResponse(code = 400, message = "The server is not fully configured", response = GeneralError.class),
            @ApiResponse(code = 404, message = "There is no active cruise", response = GeneralError.class),
            @ApiResponse(code = 412, message = "Tape Export failure", response = TapeExportError.class)
    })
    Response deleteCruise(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal,
                          @ApiParam(hidden = true) @QueryParam("force") boolean forceDelete) throws Exception;
}
