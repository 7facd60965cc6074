/*
 * Contract for fetching a Status snapshot. StatusServiceImpl implements it by querying the server
 * service.
 */
package com.brivonex.ncl.gui.services.status;

public interface StatusService {

    Status getCurrentStatus();
}
