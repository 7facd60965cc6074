/*
 * Common shape of a server status reply: a message, a Status.ServerStatus state and a map of
 * errors keyed by string. It is read from JSON through the package-private constructor and exposed
 * read-only through getters.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;
import com.brivonex.ncl.gui.services.server.response.errors.StatusError;
import com.brivonex.ncl.gui.services.status.Status;

public class StatusResponse
{
    @JsonProperty( "message" )
    private final String message;

    @JsonProperty( "state" )
    private final Status.ServerStatus state;
    
    /**
     * Holds the map as given; when the errors key is missing this is null, not an empty map, so
     * check it before iterating.
     */
    @JsonProperty ( "errors" )
    private final ImmutableMap< String, StatusError > errors;

    @JsonCreator
    StatusResponse(
            @JsonProperty( "message" ) String message,
            @JsonProperty( "state" ) Status.ServerStatus state,
            @JsonProperty( "errors" ) ImmutableMap< String, StatusError > errors )
    {
        this.message = message;
        this.state = state;
        this.errors = errors;
    }

    public Status.ServerStatus getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }
    
    public ImmutableMap< String, StatusError > getErrors()
    {
        return errors;
    }
}
