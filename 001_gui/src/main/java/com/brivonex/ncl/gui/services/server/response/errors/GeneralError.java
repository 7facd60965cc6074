/*
 * Immutable error body that Jackson reads through the annotated constructor; a
 * GeneralErrorResponseException hands it to callers.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server's error body: the HTTP code and a message.
 */
public class GeneralError {

    /**
     * Matches the HTTP status, for instance 401 when the server rejects the user's credentials.
     */
    @JsonProperty("code")
    private final int code;

    @JsonProperty("message")
    private final String message;

    @JsonCreator
    public GeneralError(
            @JsonProperty("code") final int code,
            @JsonProperty("message") final String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
