/*
 * Body for the Verde configuration: a management port plus a list of volumes, both bound by
 * Jackson through the annotated constructor into final fields. The Verde handler verifies and
 * saves it, then echoes it back on creation.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

public class VerdeConfig {
    @ApiModelProperty(required = true) @JsonProperty("managementPort") private final ManagementPort managementPort;
    /**
     * Not marked required, and is null when the JSON omits nfiVolumes.
     */
    @JsonProperty("nfiVolumes") private final List<Volume> nfiVolumes;

    @JsonCreator
    public VerdeConfig(@JsonProperty("managementPort") final ManagementPort managementPort,
                       @JsonProperty("nfiVolumes") final List<Volume> nfiVolumes) {
        this.managementPort = managementPort;
        this.nfiVolumes = nfiVolumes;
    }

    public ManagementPort getManagementPort() {
        return managementPort;
    }

    public List<Volume> getNfiVolumes() {
        return nfiVolumes;
    }
}
