/*
 * Immutable pair of a volume's id and name, built by Jackson through the annotated constructor.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A Verde volume, by id and name.
 */
public class Volume {
    /**
     * Kept as plain text, not parsed as a UUID as data policy ids are.
     */
    @JsonProperty( "id" )
    private final String id;

    @JsonProperty( "name" )
    private final String name;

    @JsonCreator
    public Volume( @JsonProperty( "id" ) final String id,
            @JsonProperty( "name" ) final String name )
    {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
