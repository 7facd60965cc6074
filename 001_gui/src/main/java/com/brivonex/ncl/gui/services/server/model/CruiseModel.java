package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a new cruise request: its name and its duration in days.
 */
public class CruiseModel {
    @JsonProperty( "name" )
    private final String name;

    @JsonProperty( "duration" )
    private final int duration;

    public CruiseModel( final String name, final int duration )
    {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }
}
