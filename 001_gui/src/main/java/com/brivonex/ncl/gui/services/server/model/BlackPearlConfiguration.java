/*
 * Immutable holder for the three parts of a configuration, read from JSON through the annotated
 * constructor and written back under the keys dataPort, managementPort and dataPolicy by the
 * annotated fields.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BlackPearlConfiguration {

    @JsonProperty( "dataPort" )
    private final DataPort dataPort;

    @JsonProperty( "managementPort" )
    private final ManagementPort managementPort;

    @JsonProperty( "dataPolicy" )
    private final DataPolicy dataPolicy;

    /**
     * Stores each argument as given; a key missing from the JSON leaves its field null, so getters
     * can return null.
     */
    @JsonCreator
    public BlackPearlConfiguration(
            @JsonProperty( "dataPort" ) final DataPort dataPort,
            @JsonProperty( "managementPort" ) final ManagementPort managementPort,
            @JsonProperty( "dataPolicy" ) final DataPolicy dataPolicy )
    {
        this.dataPort = dataPort;
        this.managementPort = managementPort;
        this.dataPolicy = dataPolicy;
    }

    public DataPort getDataPort() {
        return dataPort;
    }

    public ManagementPort getManagementPort() {
        return managementPort;
    }

    public DataPolicy getDataPolicy() {
        return dataPolicy;
    }
}
