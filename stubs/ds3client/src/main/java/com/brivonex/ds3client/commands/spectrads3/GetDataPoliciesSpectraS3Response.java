// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.DataPolicyList;

public class GetDataPoliciesSpectraS3Response {

    private final DataPolicyList result;

    public GetDataPoliciesSpectraS3Response(final DataPolicyList result) {
        this.result = result;
    }

    public DataPolicyList getDataPolicyListResult() {
        return result;
    }
}
