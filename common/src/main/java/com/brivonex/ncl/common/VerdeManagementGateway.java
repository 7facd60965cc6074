package com.brivonex.ncl.common;

/**
 * Entry point to the Verde management port; its paths lie under "/api".
 */
public final class VerdeManagementGateway {

    private VerdeManagementGateway() {
    }

    public static VerdeManagementClient getPlatformService(final String url, final String username, final String password) {
        return ManagementPortClients.create(VerdeManagementClient.class, url, "/api/", username, password);
    }
}
