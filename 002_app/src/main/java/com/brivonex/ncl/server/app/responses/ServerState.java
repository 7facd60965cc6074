/*
 * Enumerates the eight states that a Status can report.
 */
package com.brivonex.ncl.server.app.responses;

public enum ServerState {
    ONLINE, OFFLINE, ERROR, NOT_CONFIGURED, MISCONFIGURED, PARTIALLY_CONFIGURED, WARNING, UNKNOWN
}
