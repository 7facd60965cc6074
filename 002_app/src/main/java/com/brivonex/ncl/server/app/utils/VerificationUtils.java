package com.brivonex.ncl.server.app.utils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.brivonex.ncl.server.app.responses.StatusError;

import java.util.stream.Collectors;

public final class VerificationUtils {
    private VerificationUtils() {

    }

    /**
     * Turns each key into a StatusError named after it, holding the messages of its errors joined
     * with "; " in the order they were added. Only the messages are carried over; an attached
     * exception is dropped.
     */
    public static ImmutableMap<String, StatusError> toStatusErrors(
            final ImmutableMultimap<String, VerificationResult.Error> errors) {
        final ImmutableMap.Builder<String, StatusError> builder = ImmutableMap.builder();
        errors.asMap()
                .forEach((key, keyErrors) -> builder.put(key, new StatusError(key, keyErrors.stream()
                        .map(VerificationResult.Error::getMessage).collect(Collectors.joining("; ")))));
        return builder.build();
    }
}
