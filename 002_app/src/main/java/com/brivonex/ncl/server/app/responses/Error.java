package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One verification error; stackTrace is null when no exception caused it.
 */
public class Error {
    @JsonProperty("message") private final String message;
    @JsonProperty("stackTrace") private final String stackTrace;

    public Error(final String message, final String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
