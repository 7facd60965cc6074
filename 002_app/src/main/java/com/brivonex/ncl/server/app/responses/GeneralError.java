/*
 * Error body pairing an HTTP status code with a message, written by Jackson under the keys code
 * and message; error is a static shortcut for the constructor.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Error body with the HTTP status code and a message.
 */
public class GeneralError {
    @JsonProperty("code") private final int code;
    @JsonProperty("message") private final String message;

    public GeneralError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public static GeneralError error(final int code, final String message) {
        return new GeneralError(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
