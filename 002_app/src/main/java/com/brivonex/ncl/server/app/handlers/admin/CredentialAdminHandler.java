package com.brivonex.ncl.server.app.handlers.admin;

import com.brivonex.ncl.server.app.services.ApiConfig;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Interface describing the API for administrator operations.
 */
@Path("/api/credentials")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
@SuppressWarnings("WeakerAccess")
public interface CredentialAdminHandler {

    /**
     * Update the current server credential.
     */
    @POST
    ApiConfig createCredentials(@Valid ApiConfig credentials) throws Exception;

    /**
     * Remove the current credential.
     */
    @DELETE
    Response deleteCredentials() throws Exception;
}
