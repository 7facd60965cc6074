package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A Verde volume with its NFI policy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Volume {

    private String id;
    private String name;
    private String nfiVolumePolicyBucketId;
    private String nfiVolumePolicyNfiSystemId;
    private Boolean nfiVolumePolicyEnabled;
    private String nfiVolumePolicyPolicy;
    private String nfiVolumePolicyCronString;
    private Integer nfiVolumePolicyDaysToKeep;
    private List<String> nfiVolumePolicyDs3JobIds;
    private Boolean nfiVolumePolicyLtfsCompatibilityMode;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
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
}
