/*
 * Serves the admin credential endpoints by delegating to the shared AuthProvider. A POSTed
 * ApiConfig is handed to the provider and echoed back, and DELETE asks the provider to drop the
 * stored credential.
 */
package com.brivonex.ncl.server.app.handlers.admin;

import com.brivonex.ncl.server.app.services.ApiConfig;
import com.brivonex.ncl.server.app.services.AuthProvider;

import javax.inject.Inject;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.net.HttpURLConnection.HTTP_NO_CONTENT;

/**
 * Implementation for the server credential update resource
 */
public class CredentialAdminHandlerImpl implements CredentialAdminHandler {
    private static final Logger LOG = LoggerFactory.getLogger(CredentialAdminHandlerImpl.class);

    private final AuthProvider provider;

    @Inject
    public CredentialAdminHandlerImpl(final AuthProvider provider) {
        this.provider = provider;
    }

    @Override
    public ApiConfig createCredentials(final ApiConfig credentials) throws Exception {
        // Update the credential
        LOG.info("Updating credentials - the new username is: " + credentials.getCredentials().getUsername());
        // The request body is returned unchanged as the response, so the client sees exactly what
        // it sent rather than a value reread from the provider.
        provider.setApiConfig(credentials);
        return credentials;
    }

    @Override
    public Response deleteCredentials() throws Exception {
        provider.deleteCredentials();
        // Answers 204 with an empty body once the provider call returns; an exception thrown by
        // deleteCredentials propagates instead.
        return Response.status(HTTP_NO_CONTENT).build();
    }
}
