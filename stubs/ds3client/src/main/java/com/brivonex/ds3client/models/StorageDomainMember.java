// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.UUID;

public class StorageDomainMember {

    private UUID storageDomainId;
    private UUID tapePartitionId;
    private TapeType tapeType;

    public UUID getStorageDomainId() {
        return storageDomainId;
    }

    public void setStorageDomainId(final UUID storageDomainId) {
        this.storageDomainId = storageDomainId;
    }

    public UUID getTapePartitionId() {
        return tapePartitionId;
    }

    public void setTapePartitionId(final UUID tapePartitionId) {
        this.tapePartitionId = tapePartitionId;
    }

    public TapeType getTapeType() {
        return tapeType;
    }

    public void setTapeType(final TapeType tapeType) {
        this.tapeType = tapeType;
    }
}
