/*
 * Default client builder that hands the port's URL, username and password to
 * VerdeManagementGateway and returns its platform service client.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.brivonex.ncl.common.VerdeManagementClient;
import com.brivonex.ncl.common.VerdeManagementGateway;
import com.brivonex.ncl.server.app.responses.ManagementPort;

import javax.inject.Singleton;

@Singleton
public class VerdeClientBuilderImpl implements VerdeClientBuilder {

    @Override
    public VerdeManagementClient createPlatformServiceClient(final ManagementPort managementPort) {
        // Each call builds a new client from the port passed in, so callers holding a changed
        // configuration get a client for the new port.
        return VerdeManagementGateway.getPlatformService(managementPort.getUrl(),
                managementPort.getUsername(),
                managementPort.getPassword());
    }
}
