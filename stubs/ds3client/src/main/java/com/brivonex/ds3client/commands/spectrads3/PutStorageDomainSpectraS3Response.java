// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.StorageDomain;

public class PutStorageDomainSpectraS3Response {

    private final StorageDomain result;

    public PutStorageDomainSpectraS3Response(final StorageDomain result) {
        this.result = result;
    }

    public StorageDomain getStorageDomainResult() {
        return result;
    }
}
