/*
 * Wraps a VerificationError in a checked Throwable so the per-port verification failures can be
 * thrown and then read by whoever catches it.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

public class VerificationErrorResponseException extends Throwable {

    private final VerificationError verificationError;

    public VerificationErrorResponseException(final VerificationError verificationError) {
        this.verificationError = verificationError;
    }

    public VerificationError getVerificationError() {
        return verificationError;
    }
}
