package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One error behind a Status; errorType is the key the error was filed under.
 */
public class StatusError {
    @JsonProperty("errorType") private final String errorType;
    @JsonProperty("message") private final String message;

    public StatusError(final String errorType, final String message) {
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
