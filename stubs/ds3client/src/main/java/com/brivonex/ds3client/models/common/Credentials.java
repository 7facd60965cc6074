// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models.common;

public class Credentials {

    private final String clientId;
    private final String key;

    public Credentials(final String clientId, final String key) {
        this.clientId = clientId;
        this.key = key;
    }

    public String getClientId() {
        return clientId;
    }

    public String getKey() {
        return key;
    }
}
