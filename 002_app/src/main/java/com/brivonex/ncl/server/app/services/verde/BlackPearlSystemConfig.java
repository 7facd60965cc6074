/*
 * Immutable holder of the host, name, access id and secret key passed in when a system is
 * registered through configureNfiSystem, where the values are copied into a BlackPearlSystem
 * request.
 */
package com.brivonex.ncl.server.app.services.verde;

public class BlackPearlSystemConfig {

    private final String host;
    private final String name;
    private final String accessId;
    private final String secretKey;

    public BlackPearlSystemConfig(final String host, final String name, final String accessId, final String secretKey) {
        this.host = host;
        this.name = name;
        this.accessId = accessId;
        this.secretKey = secretKey;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
