/*
 * Immutable error type and message of one status entry, read by Jackson through the annotated
 * constructor.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of a status response's errors map.
 */
public class StatusError {

    /**
     * A plain string, not an enum, so any error type the server sends reads without failure.
     */
    @JsonProperty("errorType")
    private final String errorType;

    @JsonProperty("message")
    private final String message;

    @JsonCreator
    public StatusError(
            @JsonProperty("errorType") final String errorType,
            @JsonProperty("message") final String message) {
        this.errorType = errorType;
        this.message = message;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getMessage() {
        return message;
    }
}
