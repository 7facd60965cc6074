package com.brivonex.ncl.common;

import java.util.List;

/**
 * The NFI policy the server asks for on each configured volume; never sent over the wire as it
 * stands. The policy, cron string, days to keep and job ids stay null, so merging it clears them
 * on the volume.
 */
public class NfiConfiguration {

    private final boolean enabled;
    private String systemId;
    private String bucketId;
    private String policy;
    private String cronString;
    private Integer daysToKeep;
    private List<String> ds3JobIds;

    /**
     * Enables NFI towards the given BlackPearl system and bucket.
     */
    public NfiConfiguration(final String systemId, final String bucketId) {
        this.enabled = true;
        this.systemId = systemId;
        this.bucketId = bucketId;
    }

    public NfiConfiguration(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSystemId() {
        return systemId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getPolicy() {
        return policy;
    }

    public String getCronString() {
        return cronString;
    }

    public Integer getDaysToKeep() {
        return daysToKeep;
    }

    public List<String> getDs3JobIds() {
        return ds3JobIds;
    }
}
