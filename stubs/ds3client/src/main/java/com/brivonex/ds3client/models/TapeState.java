// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

public enum TapeState {
    NORMAL, LOST, EJECT_FROM_EE_PENDING, EJECT_TO_EE_IN_PROGRESS, EJECTED
}
