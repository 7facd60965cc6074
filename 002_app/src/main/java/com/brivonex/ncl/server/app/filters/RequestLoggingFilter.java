/*
 * Logs one info line per incoming request, holding the HTTP method and the request path relative
 * to the application base URI, before the resource method runs.
 */
package com.brivonex.ncl.server.app.filters;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter to log the request.
 */
public class RequestLoggingFilter implements ContainerRequestFilter {
    private static final Logger LOG = LoggerFactory.getLogger(RequestLoggingFilter.class);

    @Override
    public void filter(final ContainerRequestContext containerRequestContext) throws IOException {
        // UriInfo.getPath excludes the query string, so parameters such as dataPolicyName or
        // shutdown never appear in this line.
        LOG.info("Request: {} {}", containerRequestContext.getMethod(), containerRequestContext.getUriInfo().getPath());
    }
}
