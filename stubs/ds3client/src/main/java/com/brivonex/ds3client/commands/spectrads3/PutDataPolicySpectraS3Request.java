// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.VersioningLevel;

public class PutDataPolicySpectraS3Request {

    private final String name;
    private VersioningLevel versioning;

    public PutDataPolicySpectraS3Request(final String name) {
        this.name = name;
    }

    public PutDataPolicySpectraS3Request withVersioning(final VersioningLevel versioning) {
        this.versioning = versioning;
        return this;
    }
}
