// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import java.util.UUID;

public class GetStorageDomainMembersSpectraS3Request {

    private UUID tapePartitionId;

    public GetStorageDomainMembersSpectraS3Request withTapePartitionId(final UUID tapePartitionId) {
        this.tapePartitionId = tapePartitionId;
        return this;
    }
}
