/*
 * Base reply holding the data port and management port shared by BlackPearlConfigurationResponse
 * and VerdeConfigurationResponse; each subclass adds one part of its own.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.gui.services.server.model.DataPort;
import com.brivonex.ncl.gui.services.server.model.ManagementPort;

public class ArchiveResponse {
    @JsonProperty( "dataPort" )
    private final DataPort dataPort;

    @JsonProperty( "managementPort" )
    private final ManagementPort managementPort;

    /**
     * Package-private, so instances come from Jackson or from subclasses in this package calling
     * super.
     */
    @JsonCreator
    ArchiveResponse(
            @JsonProperty( "dataPort" ) DataPort dataPort,
            @JsonProperty( "managementPort" ) ManagementPort managementPort
            )
    {
        this.dataPort = dataPort;
        this.managementPort = managementPort;
    }


    public DataPort getDataPort() {
        return dataPort;
    }


    public ManagementPort getManagementPort() {
        return managementPort;
    }

}
