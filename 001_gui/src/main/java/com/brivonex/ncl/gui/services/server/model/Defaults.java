/*
 * Mutable pair of a default name and a delete delay, exchanged as JSON under defaultName and
 * exportedCruiseDeleteDelay. Unlike the other model classes here, its fields are not final and
 * each has a setter.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Defaults {
    
    @JsonProperty( "defaultName" )
    private String defaultName;
    
    @JsonProperty( "exportedCruiseDeleteDelay" )
    private int exportedCruiseDeleteDelay;

    /**
     * The delay is a primitive int, so it can never be null; when the JSON gives no value it holds
     * 0.
     */
    @JsonCreator
    public Defaults(
            @JsonProperty( "defaultName" )String defaultName,
            @JsonProperty( "exportedCruiseDeleteDelay" ) int exportedCruiseDeleteDelay )
    {
        this.defaultName = defaultName;
        this.exportedCruiseDeleteDelay = exportedCruiseDeleteDelay;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public int getExportedCruiseDeleteDelay() {
        return exportedCruiseDeleteDelay;
    }

    public void setExportedCruiseDeleteDelay(int exportedCruiseDeleteDelay) {
        this.exportedCruiseDeleteDelay = exportedCruiseDeleteDelay;
    }
}
