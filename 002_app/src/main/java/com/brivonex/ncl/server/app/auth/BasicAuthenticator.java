/*
 * Adapts Dropwizard basic authentication to the application's credential store. The framework
 * passes the decoded username and password to authenticate, which forwards both to the injected
 * AuthProvider and wraps whatever principal comes back.
 */
package com.brivonex.ncl.server.app.auth;

import com.google.common.base.Optional;
import com.brivonex.ncl.server.app.services.AuthProvider;

import io.dropwizard.auth.AuthenticationException;
import io.dropwizard.auth.Authenticator;
import io.dropwizard.auth.basic.BasicCredentials;

import javax.inject.Inject;

/**
 * Basic authenticator implementation of the Dropwizard authentication mechanism.
 */
@SuppressWarnings("WeakerAccess")
public class BasicAuthenticator implements Authenticator<BasicCredentials, MilestonePrincipal> {

    private final AuthProvider provider;

    @Inject
    public BasicAuthenticator(AuthProvider provider) {
        this.provider = provider;
    }

    @Override
    public Optional<MilestonePrincipal> authenticate(final BasicCredentials basicCredentials) throws AuthenticationException {
        // A null from verify becomes an absent Optional, which Dropwizard treats as failed
        // authentication. A non-null MilestonePrincipal marks the request as authenticated and is
        // injected into @Auth parameters.
        return Optional.fromNullable(
                provider.verify(
                        basicCredentials.getUsername(),
                        basicCredentials.getPassword()));
    }
}
