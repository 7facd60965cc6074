/*
 * Error payload from a verification, deserialized by Jackson with a code, a message and a
 * VerificationErrors that holds one error array per port. The has-methods test whether each port
 * reported anything, and the message and stack-trace accessors read only the first entry of that
 * port's array.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VerificationError extends GeneralError {

    private final VerificationErrors verificationErrors;

    @JsonCreator
    public VerificationError(
            @JsonProperty("code") final int code,
            @JsonProperty("message") final String message,
            @JsonProperty("verificationErrors") final VerificationErrors verificationErrors) {
        super(code, message);
        this.verificationErrors = verificationErrors;
    }

    public VerificationErrors getVerificationErrors() {
        return verificationErrors;
    }

    /**
     * Only null counts as no error, so a present but empty array still returns true. If the
     * verificationErrors property was absent, this throws NullPointerException.
     */
    public boolean hasManagementError() {
        return verificationErrors.getManagementPortError() != null;
    }

    public boolean hasDataPortError() {
        return verificationErrors.getDataPortError() != null;
    }

    /**
     * Call this only after hasManagementError returns true. It reads element zero, so a null array
     * throws NullPointerException and an empty one throws ArrayIndexOutOfBoundsException. The
     * data-port accessors follow the same rule.
     */
    public String getManagementPortErrorMessage() {
        return verificationErrors.getManagementPortError()[0].getMessage();
    }

    public String getManagementPortErrorStackTrace() {
        return verificationErrors.getManagementPortError()[0].getStackTrace();
    }

    public String getDataPortErrorMessage() {
        return verificationErrors.getDataPortError()[0].getMessage();
    }

    public String getDataPortErrorStackTrace() {
        return verificationErrors.getDataPortError()[0].getStackTrace();
    }
}
