// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.LtfsFileNamingMode;
import com.brivonex.ds3client.models.WriteOptimization;

/**
 * Stub constructor and with-methods only store values; the library's also turn them into request
 * query parameters.
 */
public class PutStorageDomainSpectraS3Request {

    private final String name;
    private Boolean mediaEjectionAllowed;
    private WriteOptimization writeOptimization;
    private LtfsFileNamingMode ltfsFileNaming;

    public PutStorageDomainSpectraS3Request(final String name) {
        this.name = name;
    }

    public PutStorageDomainSpectraS3Request withMediaEjectionAllowed(final boolean mediaEjectionAllowed) {
        this.mediaEjectionAllowed = mediaEjectionAllowed;
        return this;
    }

    public PutStorageDomainSpectraS3Request withWriteOptimization(final WriteOptimization writeOptimization) {
        this.writeOptimization = writeOptimization;
        return this;
    }

    public PutStorageDomainSpectraS3Request withLtfsFileNaming(final LtfsFileNamingMode ltfsFileNaming) {
        this.ltfsFileNaming = ltfsFileNaming;
        return this;
    }
}
