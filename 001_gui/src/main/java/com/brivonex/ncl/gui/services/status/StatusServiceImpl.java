/*
 * Builds the Status snapshot by asking the ServerServiceFactory for a server service and, when one
 * is present, querying its combined status. Each call queries anew and keeps no state beyond the
 * injected factory. Any Exception thrown by the query becomes an ERROR snapshot, and a missing
 * service becomes a NOT_CONFIGURED snapshot, so callers always receive a Status.
 */
package com.brivonex.ncl.gui.services.status;

import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.response.AllStatusResponse;

import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatusServiceImpl implements StatusService {

    private final Logger LOG = LoggerFactory.getLogger(StatusServiceImpl.class);
    private final ServerServiceFactory serverServiceFactory;

    @Inject
    public StatusServiceImpl(
            final ServerServiceFactory serverServiceFactory) {

        this.serverServiceFactory = serverServiceFactory;
    }

    @Override
    public Status getCurrentStatus() {
        // An empty Optional is reported as NOT_CONFIGURED rather than as an error, and no query is
        // attempted.
        final Optional<ServerService> serverService = this.serverServiceFactory.getServerService();
        if (serverService.isPresent()) {
            try {
                final AllStatusResponse status = serverService.get().getStatus();
                return new Status(status.getBlackPearlStatus().getState(), status.getVerdeStatus().getState(),
                        status.getCruise(), status.getLibraryStatus());
            } catch (final Exception e) {
                this.LOG.error("Failed to get status information from the server", e);
                return new Status(Status.ServerStatus.ERROR, Status.ServerStatus.ERROR, new Cruise("N/A", null, 0, Cruise.Status.ERROR, ""), null);
            }
        } else {
            // This placeholder Cruise has an empty first argument and Cruise.Status.NONE, which
            // keeps the unconfigured case distinct from the failed one.
            return new Status(Status.ServerStatus.NOT_CONFIGURED, Status.ServerStatus.NOT_CONFIGURED, new Cruise("", null, 0, Cruise.Status.NONE, ""), null);
        }
    }
}
