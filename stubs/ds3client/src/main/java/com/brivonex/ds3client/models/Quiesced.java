// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

public enum Quiesced {
    NO, YES, PENDING
}
