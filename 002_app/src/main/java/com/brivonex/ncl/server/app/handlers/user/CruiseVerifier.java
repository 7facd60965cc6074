/*
 * Checks a new cruise request before it is created and collects errors under the new_cruise key.
 * Only the duration is checked, so a duration of 0 gives one error and a duration of 1 passes.
 */
package com.brivonex.ncl.server.app.handlers.user;

import com.brivonex.ncl.server.app.requests.NewCruise;
import com.brivonex.ncl.server.app.utils.VerificationResult;

public final class CruiseVerifier {
    private static final String NEW_CRUISE_ERRORS = "new_cruise";

    public final static VerificationResult verifyNewCruise(final NewCruise newCruise) {
        final VerificationResult.Builder builder = VerificationResult.builder();

        if(newCruise.getDuration() < 1) {
            builder.addError(NEW_CRUISE_ERRORS, "The duration must be greater than zero");
        }

        return builder.build();
    }
}
