// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands;

public class HeadBucketRequest {

    private final String bucketName;

    public HeadBucketRequest(final String bucketName) {
        this.bucketName = bucketName;
    }
}
