package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Body of a volume update: the NFI policy fields and the operation, written as its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VolumeConfiguration extends NfiVolumePolicy {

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
        configuration.copyNfiVolumePolicy(volume);
        return configuration;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(final Operation operation) {
        this.operation = operation;
    }
}
