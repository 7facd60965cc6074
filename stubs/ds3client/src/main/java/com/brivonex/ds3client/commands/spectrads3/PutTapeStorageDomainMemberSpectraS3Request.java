// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.TapeType;

import java.util.UUID;

public class PutTapeStorageDomainMemberSpectraS3Request {

    private final UUID storageDomainId;
    private final UUID tapePartitionId;
    private final TapeType tapeType;

    public PutTapeStorageDomainMemberSpectraS3Request(final UUID storageDomainId, final UUID tapePartitionId, final TapeType tapeType) {
        this.storageDomainId = storageDomainId;
        this.tapePartitionId = tapePartitionId;
        this.tapeType = tapeType;
    }
}
