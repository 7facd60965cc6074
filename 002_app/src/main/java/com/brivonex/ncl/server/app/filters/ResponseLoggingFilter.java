/*
 * Logs one info line per outgoing response holding only its numeric status code, for example
 * "Response: 201" after a BlackPearl configuration is saved.
 */
package com.brivonex.ncl.server.app.filters;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter to log the response.
 */
public class ResponseLoggingFilter implements ContainerResponseFilter {
    private static final Logger LOG = LoggerFactory.getLogger(ResponseLoggingFilter.class);

    @Override
    public void filter(final ContainerRequestContext containerRequestContext, final ContainerResponseContext containerResponseContext) throws IOException {
        // The request context parameter is unused, and no headers or entity are written, only the
        // status.
        LOG.info("Response: {}", containerResponseContext.getStatus());
    }
}
