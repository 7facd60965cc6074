/*
 * Factory that turns stored connection settings into clients: a data-port client from data-port
 * settings, and a management-service client from management-port settings.
 */
package com.brivonex.ncl.server.app.services.blackpearl;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ncl.common.BlackPearlManagementService;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.ManagementPort;

public interface BlackPearlClientBuilder {
    Ds3Client createDataPortClient(BlackPearlConfig.DataPort dataPort);

    BlackPearlManagementService createPlatformServiceClient(ManagementPort managementPort);
}
