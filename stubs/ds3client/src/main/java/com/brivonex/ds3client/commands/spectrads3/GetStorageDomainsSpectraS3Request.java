// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.WriteOptimization;

public class GetStorageDomainsSpectraS3Request {

    private WriteOptimization writeOptimization;
    private Boolean mediaEjectionAllowed;

    public GetStorageDomainsSpectraS3Request withWriteOptimization(final WriteOptimization writeOptimization) {
        this.writeOptimization = writeOptimization;
        return this;
    }

    public GetStorageDomainsSpectraS3Request withMediaEjectionAllowed(final boolean mediaEjectionAllowed) {
        this.mediaEjectionAllowed = mediaEjectionAllowed;
        return this;
    }
}
