package com.brivonex.ncl.server.app.services.status;

import com.brivonex.ncl.server.app.responses.ServerStatus;

/**
 * Combines the state of the blackPearlService, verdeService, cruise and library services into one
 * ServerStatus.
 */
public interface StatusService {

    /**
     * Gets the status of the server. If another thread/process is currently updating the status,
     * this call will be blocked until that information is completed
     */
    ServerStatus getCurrentStatus() throws Exception;

    /**
     * Determines if the server is fully configured (i.e. all of the blackpearls/buckets/etc are configured)
     *
     * @return True if all necessary items are configured
     */
    boolean isFullyConfigured();

    /**
     * Determines if there is an active cruise
     *
     * @return True if there is an active cruise
     */
    boolean hasActiveCruise();
}
