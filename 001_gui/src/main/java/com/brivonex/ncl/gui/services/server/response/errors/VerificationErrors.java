/*
 * Package-private holder for the managementPort and dataPort error arrays of a verification
 * response. Jackson fills it through the annotated constructor, and VerificationError reads it
 * through the package-private getters.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

class VerificationErrors {

    /**
     * These field annotations match the creator parameters, so serializing writes the same
     * property names that deserializing reads.
     */
    @JsonProperty("managementPort")
    private final Error[] managementPort;

    @JsonProperty("dataPort")
    private final Error[] dataPort;

    @JsonCreator
    public VerificationErrors(
            @JsonProperty("managementPort") final Error[] managementPort,
            @JsonProperty("dataPort") final Error[] dataPort) {
        this.managementPort = managementPort;
        this.dataPort = dataPort;
    }

    Error[] getManagementPortError() {
        return this.managementPort;
    }

    Error[] getDataPortError() {
        return this.dataPort;
    }

}
