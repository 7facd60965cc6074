/*
 * Holds the NFI policy fields shared by a Verde volume as read and by a volume update as sent, so
 * one set of properties maps both directions. Every field is a boxed or reference type, so null
 * marks a value the JSON did not carry. With the client's mapper, null fields are still written
 * out as JSON nulls.
 */
package com.brivonex.ncl.common;

import java.util.List;

/**
 * The NFI policy fields of a Verde volume, as the volume carries them and as a volume update sends them.
 */
public class NfiVolumePolicy {

    /**
     * Property names come from the accessors; e.g. getNfiVolumePolicyBucketId maps to
     * "nfiVolumePolicyBucketId" in the JSON.
     */
    private String nfiVolumePolicyBucketId;
    private String nfiVolumePolicyNfiSystemId;
    private Boolean nfiVolumePolicyEnabled;
    private String nfiVolumePolicyPolicy;
    private String nfiVolumePolicyCronString;
    private Integer nfiVolumePolicyDaysToKeep;
    private List<String> nfiVolumePolicyDs3JobIds;
    private Boolean nfiVolumePolicyLtfsCompatibilityMode;

    /**
     * Takes every policy field from the other policy.
     */
    public void copyNfiVolumePolicy(final NfiVolumePolicy other) {
        // Copies field by field, so a field added to this class must also be added here, or a
        // clone into a VolumeConfiguration drops it. E.g. a volume with bucket id "bucket" yields
        // an update whose nfiVolumePolicyBucketId is "bucket".
        nfiVolumePolicyBucketId = other.nfiVolumePolicyBucketId;
        nfiVolumePolicyNfiSystemId = other.nfiVolumePolicyNfiSystemId;
        nfiVolumePolicyEnabled = other.nfiVolumePolicyEnabled;
        nfiVolumePolicyPolicy = other.nfiVolumePolicyPolicy;
        nfiVolumePolicyCronString = other.nfiVolumePolicyCronString;
        nfiVolumePolicyDaysToKeep = other.nfiVolumePolicyDaysToKeep;
        // Assigns the same list reference, so both objects see any later change to it.
        nfiVolumePolicyDs3JobIds = other.nfiVolumePolicyDs3JobIds;
        nfiVolumePolicyLtfsCompatibilityMode = other.nfiVolumePolicyLtfsCompatibilityMode;
    }

    public String getNfiVolumePolicyBucketId() {
        return nfiVolumePolicyBucketId;
    }

    public void setNfiVolumePolicyBucketId(final String nfiVolumePolicyBucketId) {
        this.nfiVolumePolicyBucketId = nfiVolumePolicyBucketId;
    }

    public String getNfiVolumePolicyNfiSystemId() {
        return nfiVolumePolicyNfiSystemId;
    }

    public void setNfiVolumePolicyNfiSystemId(final String nfiVolumePolicyNfiSystemId) {
        this.nfiVolumePolicyNfiSystemId = nfiVolumePolicyNfiSystemId;
    }

    /**
     * Boolean, not boolean, so a missing flag reads as null rather than false.
     */
    public Boolean getNfiVolumePolicyEnabled() {
        return nfiVolumePolicyEnabled;
    }

    public void setNfiVolumePolicyEnabled(final Boolean nfiVolumePolicyEnabled) {
        this.nfiVolumePolicyEnabled = nfiVolumePolicyEnabled;
    }

    public String getNfiVolumePolicyPolicy() {
        return nfiVolumePolicyPolicy;
    }

    public void setNfiVolumePolicyPolicy(final String nfiVolumePolicyPolicy) {
        this.nfiVolumePolicyPolicy = nfiVolumePolicyPolicy;
    }

    public String getNfiVolumePolicyCronString() {
        return nfiVolumePolicyCronString;
    }

    public void setNfiVolumePolicyCronString(final String nfiVolumePolicyCronString) {
        this.nfiVolumePolicyCronString = nfiVolumePolicyCronString;
    }

    /**
     * Null when not set; unboxing it into an int throws NullPointerException.
     */
    public Integer getNfiVolumePolicyDaysToKeep() {
        return nfiVolumePolicyDaysToKeep;
    }

    public void setNfiVolumePolicyDaysToKeep(final Integer nfiVolumePolicyDaysToKeep) {
        this.nfiVolumePolicyDaysToKeep = nfiVolumePolicyDaysToKeep;
    }

    public List<String> getNfiVolumePolicyDs3JobIds() {
        return nfiVolumePolicyDs3JobIds;
    }

    public void setNfiVolumePolicyDs3JobIds(final List<String> nfiVolumePolicyDs3JobIds) {
        this.nfiVolumePolicyDs3JobIds = nfiVolumePolicyDs3JobIds;
    }

    public Boolean getNfiVolumePolicyLtfsCompatibilityMode() {
        return nfiVolumePolicyLtfsCompatibilityMode;
    }

    public void setNfiVolumePolicyLtfsCompatibilityMode(final Boolean nfiVolumePolicyLtfsCompatibilityMode) {
        this.nfiVolumePolicyLtfsCompatibilityMode = nfiVolumePolicyLtfsCompatibilityMode;
    }
}
