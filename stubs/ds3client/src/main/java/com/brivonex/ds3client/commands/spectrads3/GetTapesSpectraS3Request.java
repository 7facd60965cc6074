// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

public class GetTapesSpectraS3Request {

    private String bucketId;

    public GetTapesSpectraS3Request withBucketId(final String bucketId) {
        this.bucketId = bucketId;
        return this;
    }
}
