/*
 * Creates a management client bound to the URL and credentials of a management port.
 */
package com.brivonex.ncl.server.app.services.verde;

import com.brivonex.ncl.common.VerdeManagementClient;
import com.brivonex.ncl.server.app.responses.ManagementPort;

public interface VerdeClientBuilder {

    VerdeManagementClient createPlatformServiceClient(ManagementPort managementPort);

}
