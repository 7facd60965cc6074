// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.BucketList;

public class GetBucketsSpectraS3Response {

    private final BucketList result;

    public GetBucketsSpectraS3Response(final BucketList result) {
        this.result = result;
    }

    public BucketList getBucketListResult() {
        return result;
    }
}
