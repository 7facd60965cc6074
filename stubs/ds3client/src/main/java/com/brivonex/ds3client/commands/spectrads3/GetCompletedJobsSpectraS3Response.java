// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.CompletedJobList;

public class GetCompletedJobsSpectraS3Response {

    private final CompletedJobList result;

    public GetCompletedJobsSpectraS3Response(final CompletedJobList result) {
        this.result = result;
    }

    public CompletedJobList getCompletedJobListResult() {
        return result;
    }
}
