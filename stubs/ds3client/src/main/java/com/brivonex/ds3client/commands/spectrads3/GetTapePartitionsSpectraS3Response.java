// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.TapePartitionList;

public class GetTapePartitionsSpectraS3Response {

    private final TapePartitionList result;

    public GetTapePartitionsSpectraS3Response(final TapePartitionList result) {
        this.result = result;
    }

    public TapePartitionList getTapePartitionListResult() {
        return result;
    }
}
