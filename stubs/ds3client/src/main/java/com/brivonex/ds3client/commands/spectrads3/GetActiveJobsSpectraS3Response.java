// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.ActiveJobList;

public class GetActiveJobsSpectraS3Response {

    private final ActiveJobList result;

    public GetActiveJobsSpectraS3Response(final ActiveJobList result) {
        this.result = result;
    }

    public ActiveJobList getActiveJobListResult() {
        return result;
    }
}
