/*
 * Wraps a deserialized GeneralError in a checked Throwable so a caller can throw it and the
 * catcher can read the error back.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

public class GeneralErrorResponseException extends Throwable {

    private final GeneralError generalError;

    public GeneralErrorResponseException(final GeneralError generalError) {
        this.generalError = generalError;
    }

    public GeneralError getGeneralError() {
        return generalError;
    }
}
