/*
 * Error body that adds two tape lists to GeneralError: the tapes that were not exported and the
 * tapes that were missing. Jackson writes them as tapesNotExported and missingTapes.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.server.app.services.library.CruiseTape;

/**
 * A general error that also lists the tapes that were not exported and the tapes that were missing.
 */
public class TapeExportError extends GeneralError {

    @JsonProperty("tapesNotExported") private final ImmutableList<CruiseTape> tapesNotExported;
    @JsonProperty("missingTapes") private final ImmutableList<CruiseTape> missingTapes;

    /**
     * Code and message go to the GeneralError constructor; both lists are stored as passed, with
     * no null checks.
     */
    public TapeExportError(final int code, final String message,
                           final ImmutableList<CruiseTape> tapesNotExported,
                           final ImmutableList<CruiseTape> missingTapes) {
        super(code, message);
        this.tapesNotExported = tapesNotExported;
        this.missingTapes = missingTapes;
    }

    public ImmutableList<CruiseTape> getTapesNotExported() {
        return tapesNotExported;
    }

    public ImmutableList<CruiseTape> getMissingTapes() {
        return missingTapes;
    }
}
