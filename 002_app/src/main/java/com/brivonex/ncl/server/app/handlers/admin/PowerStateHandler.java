/*
 * Declares POST /api/power, which takes a boolean shutdown query parameter; when the parameter is
 * absent JAX-RS supplies false.
 */
package com.brivonex.ncl.server.app.handlers.admin;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

@Path("/api/")
public interface PowerStateHandler {

    @POST
    @Path("/power")
    Response shutdown(@QueryParam("shutdown") boolean shutdown);
}
