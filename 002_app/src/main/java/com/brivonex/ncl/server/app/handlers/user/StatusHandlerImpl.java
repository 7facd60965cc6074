/*
 * Serves the status endpoint by returning whatever StatusService reports as the current status,
 * with no checks of its own. Any exception from the service propagates to the framework.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.responses.ServerStatus;
import com.brivonex.ncl.server.app.services.status.StatusService;

import javax.inject.Inject;

public class StatusHandlerImpl implements StatusHandler {
    final private StatusService statusService;

    @Inject
    public StatusHandlerImpl(final StatusService statusService) {
        this.statusService = statusService;
    }

    @Override
    public ServerStatus getStatus(final MilestonePrincipal milestonePrincipal) throws Exception {
        return statusService.getCurrentStatus();
    }
}
