/*
 * Declares GET /api/notifications taking a JobCompleted argument. No media types or Swagger
 * annotations are set here.
 */
package com.brivonex.ncl.server.app.handlers.user;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/api/notifications")
public interface NotificationsHandler {

    @GET
    Response jobCompleted(final JobCompleted jobCompleted);

}
