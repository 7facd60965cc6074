package com.brivonex.ncl.server.app.utils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.brivonex.ncl.server.app.responses.StatusError;

public final class VerificationUtils {
    private VerificationUtils() {

    }

    /**
     * Turns each entry into a StatusError named after its key. Only the message is carried over;
     * an attached exception is dropped.
     */
    public static ImmutableMap<String, StatusError> toStatusErrors(
            final ImmutableMultimap<String, VerificationResult.Error> errors) {
        final ImmutableMap.Builder<String, StatusError> builder = ImmutableMap.builder();
        errors.entries()
                .forEach(entry -> builder.put(entry.getKey(),
                        new StatusError(entry.getKey(), entry.getValue().getMessage())));
        return builder.build();
    }
}
