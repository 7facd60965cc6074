/*
 * Declares how callers obtain, build for a server URL and credentials, replace or clear the
 * current ServerService.
 */
package com.brivonex.ncl.gui.services.server;

import java.util.Optional;

public interface ServerServiceFactory
{
    Optional<ServerService> getServerService();

    ServerService createServerService(String serverUrl, String username, String password );

    void removeServerService();

    void setServerService( final ServerService serverService );
}
