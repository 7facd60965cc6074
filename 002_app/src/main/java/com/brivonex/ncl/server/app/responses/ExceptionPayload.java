/*
 * Wraps a single message string that Jackson writes under the key message; the Verde handler uses
 * it as the body of some 404 responses.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExceptionPayload {

    @JsonProperty("message")
    private final String message;

    public ExceptionPayload(final String message) {
        this.message = message;
    }

    public static ExceptionPayload text(final String message) {
        return new ExceptionPayload(message);
    }

    public String getMessage() {
        return message;
    }
}
