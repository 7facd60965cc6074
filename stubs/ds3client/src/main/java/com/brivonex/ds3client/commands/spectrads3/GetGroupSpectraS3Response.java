// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.Group;

public class GetGroupSpectraS3Response {

    private final Group result;

    public GetGroupSpectraS3Response(final Group result) {
        this.result = result;
    }

    public Group getGroupResult() {
        return result;
    }
}
