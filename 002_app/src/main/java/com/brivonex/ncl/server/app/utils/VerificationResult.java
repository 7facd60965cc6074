/*
 * Collects verification errors keyed by a domain, usually a field name, with "general" used when
 * none is given. Errors are gathered through the synchronized Builder, which can be shared across
 * threads. build then freezes them into an immutable multimap.
 */
package com.brivonex.ncl.server.app.utils;

import com.google.common.collect.ImmutableMultimap;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

public class VerificationResult {
    /**
     * A key may hold several errors, kept in the order they were added. hasErrors is true when any
     * key holds at least one.
     */
    private final ImmutableMultimap<String, Error> errorMessages;

    private VerificationResult(final ImmutableMultimap<String, Error> errorMessages) {
        this.errorMessages = errorMessages;
    }

    public boolean hasErrors() {
        return !errorMessages.isEmpty();
    }

    public ImmutableMultimap<String, Error> getErrors() {
        return errorMessages;
    }

    public static Builder builder() {
        return new Builder();
    }

    @ThreadSafe
    public static class Builder {
        /**
         * Set by every addError overload, so the builder can report errors before build is called,
         * as VerdeVerifier does to stop early.
         */
        private boolean errors = false;
        private final ImmutableMultimap.Builder<String, Error> messages = ImmutableMultimap.builder();

        public synchronized Builder addError(final String errorMessage) {
            errors = true;
            messages.put("general", new Error(errorMessage));
            return this;
        }

        public synchronized Builder addError(final Error error) {
            errors = true;
            messages.put("general", error);
            return this;
        }

        public synchronized Builder addError(final String domain, final String errorMessage) {
            errors = true;
            messages.put(domain, new Error(errorMessage));
            return this;
        }

        public synchronized Builder addError(final String domain, final Error error) {
            errors = true;
            messages.put(domain, error);
            return this;
        }

        public synchronized VerificationResult build() {
            return new VerificationResult(messages.build());
        }

        public synchronized boolean hasErrors() {
            return errors;
        }
    }

    public static class Error {
        private final String message;
        /**
         * Null when the error was created from a message alone, in which case getException returns
         * null.
         */
        private final Throwable exception;

        public Error(final String message) {
            this(message, null);
        }

        public Error(final String message, @Nullable final Throwable exception) {
            this.message = message;
            this.exception = exception;
        }

        public String getMessage() {
            return message;
        }

        public Throwable getException() {
            return exception;
        }
    }
}
