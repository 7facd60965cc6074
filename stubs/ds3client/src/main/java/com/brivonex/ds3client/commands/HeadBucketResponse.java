// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands;

public class HeadBucketResponse {

    public enum Status {
        EXISTS, DOESNTEXIST
    }

    private final Status status;

    public HeadBucketResponse(final Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
