/*
 * Declares the Verde endpoints under /api/verde: the Verde status; creating, reading, replacing
 * and removing its configuration at /api/verde/config; and a list of externally mounted volumes.
 * Every method takes the principal through Dropwizard's @Auth, hidden from the Swagger docs, and
 * speaks JSON. Only getVerdeStatus returns its body type directly. The rest return a Response so
 * an implementation can send the documented 201, 204, 400 or 404 codes.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.responses.VerdeConfig;
import com.brivonex.ncl.server.app.responses.VerificationErrors;
import com.brivonex.ncl.server.app.responses.Volume;

import io.dropwizard.auth.Auth;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.http.HttpStatus;

@Path("/api/verde")
@Api(tags = "verde")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface VerdeHandler {
    @GET
    @ApiOperation(value = "Get the current verde status", response = Status.class)
    Status getVerdeStatus(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal) throws Exception;

    /**
     * JAX-RS ignores the leading slash when joining paths, so this resolves to /api/verde/config
     * like the other config methods.
     */
    @GET
    @Path("/config")
    @ApiOperation(value = "Get the current verde configuration", response = VerdeConfig.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "Verde un-configured", response = GeneralError.class),
    })
    Response getVerdeConfig(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal) throws Exception;

    /**
     * POST creates the configuration and is documented with 201. A configuration that fails its
     * checks is documented as 400 with a VerificationErrors body.
     */
    @POST
    @ApiOperation(value = "Set the verde configuration", code = HttpStatus.SC_CREATED, response = VerdeConfig.class)
    @ApiResponses({
            @ApiResponse(code = 400, message = "Invalid configuration information", response = VerificationErrors.class)
    })
    @Path("/config")
    Response createVerdeConfig(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal,
                               @ApiParam(required = true) final VerdeConfig verdeConfig) throws Exception;

    /**
     * PUT replaces the configuration and is also documented with 201, not 200.
     */
    @PUT
    @Path("/config")
    @ApiOperation(value = "Update the verde configuration", code = HttpStatus.SC_CREATED, response = VerdeConfig.class)
    Response updateVerdeConfig(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal,
                               @ApiParam(required = true) final VerdeConfig verdeConfig) throws Exception;

    @DELETE
    @Path("/config")
    @ApiOperation(value = "Remove the verde configuration", code = HttpStatus.SC_NO_CONTENT)
    @ApiResponses({
            @ApiResponse(code = 404, message = "Verde un-configured")
    })
    Response deleteVerdeConfig(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal) throws Exception;

    /**
     * Documented with 404 when Verde is not configured, as is removing the configuration.
     */
    @GET
    @Path("/volumes")
    @ApiOperation(value = "Returns a list of valid verde volumes that are mounted externally", response = Volume.class, responseContainer = "List")
    @ApiResponses({
            @ApiResponse(code = 404, message = "Verde un-configured"),
    })
    Response getVolumes(@ApiParam(hidden = true) @Auth final MilestonePrincipal milestonePrincipal) throws Exception;
}
