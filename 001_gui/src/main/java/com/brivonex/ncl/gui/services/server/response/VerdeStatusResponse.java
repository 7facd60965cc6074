/*
 * Second per-server status type, matching BlackPearlStatusResponse in content. Its constructor
 * forwards message, state and errors unchanged to StatusResponse and adds nothing of its own.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;
import com.brivonex.ncl.gui.services.server.response.errors.StatusError;
import com.brivonex.ncl.gui.services.status.Status;

public class VerdeStatusResponse extends StatusResponse {

    public VerdeStatusResponse(
            @JsonProperty( "message" ) String message,
            @JsonProperty( "state" ) Status.ServerStatus state,
            @JsonProperty( "errors" ) ImmutableMap<String, StatusError> errors
            )
    {
        super( message, state, errors );
    }

}
