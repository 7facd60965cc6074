// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.TapeList;

public class GetTapesSpectraS3Response {

    private final TapeList result;

    public GetTapesSpectraS3Response(final TapeList result) {
        this.result = result;
    }

    public TapeList getTapeListResult() {
        return result;
    }
}
