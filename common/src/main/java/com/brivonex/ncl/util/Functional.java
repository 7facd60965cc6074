package com.brivonex.ncl.util;

/**
 * Small predicates for use in stream filters.
 */
public final class Functional {

    private Functional() {
    }

    public static <T> boolean notNull(final T value) {
        return value != null;
    }
}
