// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.Date;
import java.util.UUID;

/**
 * bucketId is the bucket whose data the tape holds, null while it holds none.
 */
public class Tape {

    private UUID id;
    private String barCode;
    private TapeState state;
    private TapeType type;
    private long totalRawCapacity;
    private long availableRawCapacity;
    private Date lastModified;
    private boolean assignedToStorageDomain;
    private UUID bucketId;

    public UUID getId() {
        return id;
    }

    public void setId(final UUID id) {
        this.id = id;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(final String barCode) {
        this.barCode = barCode;
    }

    public TapeState getState() {
        return state;
    }

    public void setState(final TapeState state) {
        this.state = state;
    }

    public TapeType getType() {
        return type;
    }

    public void setType(final TapeType type) {
        this.type = type;
    }

    public long getTotalRawCapacity() {
        return totalRawCapacity;
    }

    public void setTotalRawCapacity(final long totalRawCapacity) {
        this.totalRawCapacity = totalRawCapacity;
    }

    public long getAvailableRawCapacity() {
        return availableRawCapacity;
    }

    public void setAvailableRawCapacity(final long availableRawCapacity) {
        this.availableRawCapacity = availableRawCapacity;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(final Date lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getAssignedToStorageDomain() {
        return assignedToStorageDomain;
    }

    public void setAssignedToStorageDomain(final boolean assignedToStorageDomain) {
        this.assignedToStorageDomain = assignedToStorageDomain;
    }

    public UUID getBucketId() {
        return bucketId;
    }

    public void setBucketId(final UUID bucketId) {
        this.bucketId = bucketId;
    }
}
