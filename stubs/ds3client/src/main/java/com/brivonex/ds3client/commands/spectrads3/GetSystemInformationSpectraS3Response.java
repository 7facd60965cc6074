// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.SystemInformation;

public class GetSystemInformationSpectraS3Response {

    private final SystemInformation result;

    public GetSystemInformationSpectraS3Response(final SystemInformation result) {
        this.result = result;
    }

    public SystemInformation getSystemInformationResult() {
        return result;
    }
}
