/*
 * Registers the request and response logging filters for each resource method the JAX-RS runtime
 * offers to configure. resourceInfo is ignored, so no method is left out.
 */
package com.brivonex.ncl.server.app.filters;

import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.FeatureContext;

/**
 * A feature to log request and response information.
 */
public class LoggingFeature implements DynamicFeature {
    @Override
    public void configure(final ResourceInfo resourceInfo, final FeatureContext featureContext) {
        featureContext.register(RequestLoggingFilter.class);
        featureContext.register(ResponseLoggingFilter.class);
    }
}
