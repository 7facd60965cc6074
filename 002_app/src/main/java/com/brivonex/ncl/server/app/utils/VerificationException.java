/*
 * Unchecked exception carrying a failed VerificationResult, so callers can throw it and later read
 * the per-field errors back.
 */
package com.brivonex.ncl.server.app.utils;

public class VerificationException extends RuntimeException {
    private final VerificationResult verificationResult;

    public VerificationException(final VerificationResult verificationResult) {
        super("Failed to verify");
        this.verificationResult = verificationResult;
    }

    public VerificationResult getVerificationResult() {
        return verificationResult;
    }
}
