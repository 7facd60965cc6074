// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.StorageDomainList;

public class GetStorageDomainsSpectraS3Response {

    private final StorageDomainList result;

    public GetStorageDomainsSpectraS3Response(final StorageDomainList result) {
        this.result = result;
    }

    public StorageDomainList getStorageDomainListResult() {
        return result;
    }
}
