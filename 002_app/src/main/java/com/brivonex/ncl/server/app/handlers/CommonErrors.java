/*
 * Builds shared JAX-RS error responses whose JSON body is a GeneralError carrying the same code as
 * the HTTP status.
 */
package com.brivonex.ncl.server.app.handlers;

import com.brivonex.ncl.server.app.responses.GeneralError;

import javax.ws.rs.core.Response;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;

public final class CommonErrors {

    /**
     * These are methods rather than constants, so each caller gets a new Response object; this one
     * answers 400 with the GeneralError code also 400.
     */
    public static Response NOT_CONFIGURED_ERROR() {
        return Response.status(HTTP_BAD_REQUEST)
                .entity(GeneralError.error(HTTP_BAD_REQUEST, "The Spectra Sea Vault Server is not fully configured"))
                .build();
    }

    /**
     * Answers 404 Not Found, with the same 404 in the GeneralError body.
     */
    public static Response NO_ACTIVE_CRUISE() {
        return Response
                .status(HTTP_NOT_FOUND)
                .entity(GeneralError.error(HTTP_NOT_FOUND, "There is no active cruise"))
                .build();
    }
}
