/*
 * Attaches the payload logging interceptor to each resource method without looking at
 * resourceInfo, so the body read by any matched method is written to the log.
 */
package com.brivonex.ncl.server.app.filters;

import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.FeatureContext;

/**
 * A feature to log the request payloads.
 */
public class PayloadLoggingFeature implements DynamicFeature {
    @Override
    public void configure(final ResourceInfo resourceInfo, final FeatureContext featureContext) {
        featureContext.register(PayloadLoggingFilter.class);
    }
}
