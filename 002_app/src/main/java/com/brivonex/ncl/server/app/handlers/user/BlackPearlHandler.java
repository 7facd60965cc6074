/*
 * Declares the authenticated JSON endpoints under /api/blackpearl for reading the BlackPearl
 * status, storing, replacing or removing its configuration, and listing or creating data policies.
 * Each method takes a MilestonePrincipal through Dropwizard's @Auth, so a call reaches the
 * implementation only after basic authentication succeeds. ApiParam(hidden = true) keeps that
 * parameter out of the Swagger docs. The Swagger annotations only describe responses; the status
 * codes actually sent are chosen by the implementation.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.DataPolicy;
import com.brivonex.ncl.server.app.responses.GeneralError;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.responses.VerificationErrors;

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
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import static java.net.HttpURLConnection.HTTP_CREATED;
import static java.net.HttpURLConnection.HTTP_NO_CONTENT;

@SuppressWarnings("WeakerAccess")
@Path("/api/blackpearl")
@Produces({MediaType.APPLICATION_JSON})
@Consumes({MediaType.APPLICATION_JSON})
@Api(tags = {"blackpearl"})
public interface BlackPearlHandler {

    // GET on the base path returns the Status object directly as the entity, with no documented
    // error response; failures surface as exceptions.
    @GET
    @ApiOperation(tags = {"blackpearl"}, value = "Get current BlackPearl status", response = Status.class)
    Status getBpStatus(@Auth @ApiParam(hidden = true) final MilestonePrincipal milestonePrincipal) throws Exception;

    // The documented 404 is what the implementation sends when the service does not report even
    // partial configuration.
    @GET
    @Path("config")
    @ApiOperation(tags = {"blackpearl"}, value = "Get current BlackPearl configuration", response = BlackPearlConfig.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "BlackPearl un-configured", response = GeneralError.class),
    })
    Response getBpConfig(@Auth @ApiParam(hidden = true) final MilestonePrincipal milestonePrincipal) throws Exception;

    // Create and update share one implementation, which checks for an active cruise and verifies
    // the body before anything is stored.
    @POST
    @Path("config")
    @ApiOperation(tags = {"blackpearl"}, value = "Sets the BlackPearl configuration", code = HTTP_CREATED, response = BlackPearlConfig.class)
    @ApiResponses({
            @ApiResponse(code = 400, message = "Invalid payload", response = VerificationErrors.class)
    })
    Response createBp(@Auth @ApiParam(hidden = true) final MilestonePrincipal milestonePrincipal,
                      @ApiParam(value = "Json object with the BlackPearl configuration", required = true)
                      BlackPearlConfig blackPearlConfig) throws Exception;

    // Validated exactly as on POST; only the HTTP verb differs.
    @PUT
    @Path("config")
    @ApiOperation(tags = {"blackpearl"}, value = "Updates the current BlackPearl configuration", response = BlackPearlConfig.class)
    @ApiResponses({
            @ApiResponse(code = 400, message = "Invalid payload", response = VerificationErrors.class)
    })
    Response updateBp(@Auth @ApiParam(hidden = true) final MilestonePrincipal milestonePrincipal,
                      BlackPearlConfig blackPearlConfig) throws Exception;

    // Answers 204 with no body on success, or 404 when nothing is configured.
    @DELETE
    @Path("config")
    @ApiOperation(tags = {"blackpearl"}, value = "Removes the current BlackPearl configuration", code = HTTP_NO_CONTENT)
    @ApiResponses({
            @ApiResponse(code = 404, message = "BlackPearl un-configured", response = GeneralError.class),
    })
    Response removeBpConfig(@Auth @ApiParam(hidden = true) final MilestonePrincipal milestonePrincipal) throws Exception;

    // Lists the data policies reported by the BlackPearl service; at least partial configuration
    // is needed first.
    @Path("dataPolicies")
    @GET
    @ApiOperation(tags = {"blackpearl"}, value = "Returns a list of all conforming BlackPearl data policies", response = DataPolicy.class, responseContainer = "List")
    @ApiResponses({
            @ApiResponse(code = 404, message = "BlackPearl un-configured", response = GeneralError.class),
    })
    Response getDataPolicies(@Auth @ApiParam(hidden = true) final MilestonePrincipal milestonePrincipal) throws Exception;

    // Both query parameters are optional: when a name is missing, the implementation substitutes
    // Milestone_Data_Policy or Milestone_Storage_Domain. A 409 is sent when the service reports a
    // name conflict.
    @Path("dataPolicies")
    @POST
    @ApiOperation(tags = {"blackpearl"},
            value = "Create a data policy and storage domain that conforms with the sea vault requirements",
            code = HTTP_CREATED,
            response = DataPolicy.class)
    @ApiResponses({
            @ApiResponse(code = 404, message = "Black Peal un-configured", response = GeneralError.class),
            @ApiResponse(code = 409, message = "Name conflict", response = GeneralError.class)
    })
    Response createDefaultDataPolicy(@Auth @ApiParam(hidden = true) final MilestonePrincipal milestonePrincipal,
                                     @ApiParam(name = "dataPolicyName", value = "An optional data policy name") @QueryParam("dataPolicyName") String dataPolicyName,
                                     @ApiParam(name = "storageDomainName", value = "An optional storage domain name") @QueryParam("storageDomainName") String storageDomainName) throws Exception;

}
