/*
 * Mutable reply carrying a default name and a delete delay under the JSON keys defaultName and
 * exportedCruiseDeleteDelay.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DefaultsResponse {
    
    @JsonProperty( "defaultName" )
    private String defaultName;
    
    @JsonProperty( "exportedCruiseDeleteDelay" )
    private int exportedCruiseDeleteDelay;
    
    /**
     * Leaves defaultName null and the delay 0, so the fields can be filled afterwards through the
     * setters.
     */
    public DefaultsResponse() {}

    @JsonCreator
    public DefaultsResponse(
            @JsonProperty( "defaultName" )String defaultName,
            @JsonProperty( "exportedCruiseDeleteDelay" )int exportedCruiseDeleteDelay )
    {
        this.defaultName = defaultName;
        this.exportedCruiseDeleteDelay = exportedCruiseDeleteDelay;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName( String defaultName ) {
        this.defaultName = defaultName;
    }

    public int getExportedCruiseDeleteDelay() {
        return exportedCruiseDeleteDelay;
    }

    public void setExportedCruiseDeleteDelay( int exportedCruiseDeleteDelay ) {
        this.exportedCruiseDeleteDelay = exportedCruiseDeleteDelay;
    }

}
