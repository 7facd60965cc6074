/*
 * Immutable holder for the name of an authenticated user, returned through BasicAuthenticator and
 * handed to resource methods as their Principal.
 */
package com.brivonex.ncl.server.app.auth;

import java.security.Principal;

/**
 * Represent an authenticated user.
 */
@SuppressWarnings("WeakerAccess")
public class MilestonePrincipal implements Principal {

    private final String name;

    public MilestonePrincipal(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
