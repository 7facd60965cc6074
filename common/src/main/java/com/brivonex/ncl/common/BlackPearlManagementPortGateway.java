package com.brivonex.ncl.common;

/**
 * Entry point to the BlackPearl management port. With apiPrefix the paths are called under
 * "/api", otherwise bare.
 */
public final class BlackPearlManagementPortGateway {

    private BlackPearlManagementPortGateway() {
    }

    public static BlackPearlManagementService getPlatformService(final String url, final String username,
            final String password, final boolean apiPrefix) {
        return ManagementPortClients.create(BlackPearlManagementService.class, url, apiPrefix ? "/api/" : "/",
                username, password);
    }
}
