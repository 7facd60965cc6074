/*
 * Immutable message and stack trace of one error, read from JSON by Jackson through the annotated
 * constructor.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One verification error of a port. Its name hides java.lang.Error inside this package.
 */
public class Error {

    @JsonProperty("message")
    private final String message;

    /**
     * Plain text rather than a Throwable, so it can be shown but not rethrown.
     */
    @JsonProperty("stackTrace")
    private final String stackTrace;

    @JsonCreator
    public Error(
            @JsonProperty("message") final String message,
            @JsonProperty("stackTrace") final String stackTrace) {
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
