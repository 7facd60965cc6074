/*
 * Immutable id and name of a data policy from a server response, read by Jackson through the
 * annotated constructor.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * A data policy as the server lists or creates it.
 */
public class DataPolicyResponse {

    /**
     * Jackson parses the text into a UUID, so an id not in UUID form fails the whole read.
     */
    @JsonProperty( "id" )
    private final UUID id;

    @JsonProperty( "name" )
    private final String name;

    @JsonCreator
    public DataPolicyResponse(
            @JsonProperty( "id" ) final UUID id,
            @JsonProperty( "name" ) final String name )
    {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
