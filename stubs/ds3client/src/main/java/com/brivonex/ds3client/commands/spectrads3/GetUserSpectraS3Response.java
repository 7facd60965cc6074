// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.SpectraUser;

public class GetUserSpectraS3Response {

    private final SpectraUser result;

    public GetUserSpectraS3Response(final SpectraUser result) {
        this.result = result;
    }

    public SpectraUser getSpectraUserResult() {
        return result;
    }
}
