/*
 * Extends the shared port reply with a list of volumes. The constructor passes both ports up to
 * ArchiveResponse and keeps the list here, stored as given without a copy.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.gui.services.server.model.DataPort;
import com.brivonex.ncl.gui.services.server.model.ManagementPort;
import com.brivonex.ncl.gui.services.server.model.Volume;

import java.util.List;

public class VerdeConfigurationResponse extends ArchiveResponse {

    /**
     * Null when the nfiVolumes key is absent from the JSON, so check it before iterating.
     */
    @JsonProperty( "nfiVolumes" )
    private final List<Volume> nfiVolumes;

    @JsonCreator
    public VerdeConfigurationResponse(
            @JsonProperty( "dataPort" ) DataPort dataPort,
            @JsonProperty( "managementPort" ) ManagementPort managementPort,
            @JsonProperty( "nfiVolumes" ) List<Volume> nfiVolumes
            )
    {
        super( dataPort, managementPort );
        this.nfiVolumes = nfiVolumes;
    }


    public List<Volume> getNfiVolumes() {
        return nfiVolumes;
    }

}
