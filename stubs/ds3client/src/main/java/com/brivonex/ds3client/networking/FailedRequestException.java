// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.networking;

import java.io.IOException;

/**
 * The data port answered with a status outside 2xx.
 */
public class FailedRequestException extends IOException {

    private final int statusCode;

    public FailedRequestException(final int statusCode, final String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
