/*
 * Extends the shared port reply with a data policy. Jackson builds it through the three-argument
 * constructor, which hands both ports up to ArchiveResponse and keeps the policy in this class.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.gui.services.server.model.DataPolicy;
import com.brivonex.ncl.gui.services.server.model.DataPort;
import com.brivonex.ncl.gui.services.server.model.ManagementPort;

public class BlackPearlConfigurationResponse extends ArchiveResponse {

    @JsonProperty( "dataPolicy" )
    private final DataPolicy dataPolicy;

    @JsonCreator
    public BlackPearlConfigurationResponse(
            @JsonProperty( "dataPort" ) DataPort dataPort,
            @JsonProperty( "managementPort" ) ManagementPort managementPort,
            @JsonProperty( "dataPolicy" ) DataPolicy dataPolicy
            )
    {
        // Java requires the super call first, so the parent stores both ports before this class
        // sets its own field.
        super( dataPort, managementPort );
        this.dataPolicy = dataPolicy;
    }


    public DataPolicy getDataPolicy() {
        return dataPolicy;
    }

}
