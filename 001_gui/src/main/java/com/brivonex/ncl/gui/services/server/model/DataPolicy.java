package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * The data policy of a BlackPearl configuration. Note the constructor takes the name first.
 */
public class DataPolicy {
    @JsonProperty( "id" )
    private final UUID id;

    @JsonProperty( "name" )
    private final String name;

    @JsonCreator
    public DataPolicy( @JsonProperty( "name" ) final String name,
            @JsonProperty( "id" ) final UUID id )
    {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public UUID getId() {
        return id;
    }
}
