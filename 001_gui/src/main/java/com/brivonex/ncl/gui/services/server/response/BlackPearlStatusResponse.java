/*
 * Per-server status reply that adds no fields or behavior. Its constructor passes message, state
 * and errors straight to StatusResponse, so only the type tells it apart from VerdeStatusResponse.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;
import com.brivonex.ncl.gui.services.server.response.errors.StatusError;
import com.brivonex.ncl.gui.services.status.Status;

public class BlackPearlStatusResponse extends StatusResponse {
    
    public BlackPearlStatusResponse( 
            @JsonProperty( "message" ) String message,
            @JsonProperty( "state" ) Status.ServerStatus state,
            @JsonProperty( "errors" ) ImmutableMap<String, StatusError> errors
            )
    {
        super( message, state, errors );
    }

}
