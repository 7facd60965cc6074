// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.DataPolicy;

public class PutDataPolicySpectraS3Response {

    private final DataPolicy result;

    public PutDataPolicySpectraS3Response(final DataPolicy result) {
        this.result = result;
    }

    public DataPolicy getDataPolicyResult() {
        return result;
    }
}
