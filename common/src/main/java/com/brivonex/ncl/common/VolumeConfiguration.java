package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Body of a volume update: the NFI policy fields and the operation, written as its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VolumeConfiguration {

    private String nfiVolumePolicyBucketId;
    private String nfiVolumePolicyNfiSystemId;
    private Boolean nfiVolumePolicyEnabled;
    private String nfiVolumePolicyPolicy;
    private String nfiVolumePolicyCronString;
    private Integer nfiVolumePolicyDaysToKeep;
    private List<String> nfiVolumePolicyDs3JobIds;
    private Boolean nfiVolumePolicyLtfsCompatibilityMode;
    private Operation operation;

    public enum Operation {
        edit,
        initiate_nfi_transfer
    }

    /**
     * A configuration holding the volume's policy fields; the operation is left to the caller.
     */
    public static VolumeConfiguration clone(final Volume volume) {
        final VolumeConfiguration configuration = new VolumeConfiguration();
        configuration.setNfiVolumePolicyBucketId(volume.getNfiVolumePolicyBucketId());
        configuration.setNfiVolumePolicyNfiSystemId(volume.getNfiVolumePolicyNfiSystemId());
        configuration.setNfiVolumePolicyEnabled(volume.getNfiVolumePolicyEnabled());
        configuration.setNfiVolumePolicyPolicy(volume.getNfiVolumePolicyPolicy());
        configuration.setNfiVolumePolicyCronString(volume.getNfiVolumePolicyCronString());
        configuration.setNfiVolumePolicyDaysToKeep(volume.getNfiVolumePolicyDaysToKeep());
        configuration.setNfiVolumePolicyDs3JobIds(volume.getNfiVolumePolicyDs3JobIds());
        configuration.setNfiVolumePolicyLtfsCompatibilityMode(volume.getNfiVolumePolicyLtfsCompatibilityMode());
        return configuration;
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

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(final Operation operation) {
        this.operation = operation;
    }
}
