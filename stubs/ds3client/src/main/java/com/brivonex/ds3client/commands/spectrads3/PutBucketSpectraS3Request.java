// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import java.util.UUID;

public class PutBucketSpectraS3Request {

    private final String name;
    private UUID dataPolicyId;

    public PutBucketSpectraS3Request(final String name) {
        this.name = name;
    }

    public PutBucketSpectraS3Request withDataPolicyId(final UUID dataPolicyId) {
        this.dataPolicyId = dataPolicyId;
        return this;
    }
}
