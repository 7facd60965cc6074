// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

public class DeleteBucketSpectraS3Request {

    private final String bucketName;
    private Boolean force;

    public DeleteBucketSpectraS3Request(final String bucketName) {
        this.bucketName = bucketName;
    }

    public DeleteBucketSpectraS3Request withForce(final boolean force) {
        this.force = force;
        return this;
    }
}
