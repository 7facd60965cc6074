/*
 * Error body extending GeneralError with a map from each key to the list of verification errors
 * recorded under it. Each error has a message and an optional JSON-escaped stack trace. The
 * constructor turns the multimap from VerificationResult into that map through formatExceptions,
 * which groups entries through per-key ImmutableList builders that getBuilder fetches or creates.
 * The static error factory is how the Verde handler turns a failed verification into a 400 body.
 */
package com.brivonex.ncl.server.app.responses;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.brivonex.ncl.server.app.utils.VerificationResult;

import io.swagger.annotations.ApiModelProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class VerificationErrors extends GeneralError {
    @ApiModelProperty(readOnly = true, required = true, name = "verificationErrors",
            dataType = "com.brivonex.ncl.server.app.responses.Error")
    private final Map<String, List<Error>> verificationErrors;

    public VerificationErrors(final int status, final String message,
                      final ImmutableMultimap<String, VerificationResult.Error> verificationErrors) {
        super(status, message);
        this.verificationErrors = formatExceptions(verificationErrors);
    }

    private static Map<String, List<Error>> formatExceptions(
            final ImmutableMultimap<String, VerificationResult.Error> verificationErrors) {
        final Map<String, ImmutableList.Builder<Error>> listBuilders = new HashMap<>();
        // The multimap keeps insertion order, so each per-key list holds its errors in the order
        // the result recorded them.
        verificationErrors.entries().forEach(entry -> {
            final VerificationResult.Error error = entry.getValue();
            final String stackTrace;
            if (error.getException() != null) {
                // ExceptionUtils renders the full trace and ESCAPE_JSON escapes quotes,
                // backslashes and control characters; for example, a newline becomes a backslash
                // followed by n.
                stackTrace = StringEscapeUtils.ESCAPE_JSON.translate(
                        ExceptionUtils.getStackTrace(error.getException()));
            } else {
                // An error without an attached exception carries only its message, with a null
                // stack trace.
                stackTrace = null;
            }

            final ImmutableList.Builder<Error> listBuilder = getBuilder(listBuilders, entry.getKey());
            listBuilder.add(new Error(error.getMessage(), stackTrace));
        });
        final ImmutableMap.Builder<String, List<Error>> builder = ImmutableMap.builder();
        // Key order in the result follows HashMap iteration, not the multimap's order, so it is
        // not predictable.
        listBuilders.entrySet().forEach(entry -> builder.put(entry.getKey(), entry.getValue().build()));
        return builder.build();
    }

    /**
     * Creates a key's builder the first time the key appears. For example, errors keyed a, b, a
     * produce a builder for a with two entries and one for b with one entry.
     */
    private static ImmutableList.Builder<Error> getBuilder(
            final Map<String, ImmutableList.Builder<Error>> listBuilders, final String key) {
        final ImmutableList.Builder<Error> errorBuilder = listBuilders.get(key);
        if (errorBuilder == null) {
            final ImmutableList.Builder<Error> builder = ImmutableList.builder();
            listBuilders.put(key, builder);
            return builder;
        } else {
            return errorBuilder;
        }
    }

    public Map<String, List<Error>> getVerificationErrors() {
        return verificationErrors;
    }

    public static VerificationErrors error(final int status, final String message,
            final VerificationResult result) {
        // Only the result's errors are used; the status and message come from the caller.
        return new VerificationErrors(status, message, result.getErrors());
    }
}
