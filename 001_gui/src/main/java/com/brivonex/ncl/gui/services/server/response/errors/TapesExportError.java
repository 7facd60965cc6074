/*
 * Error payload for a tape export, built by Jackson from the JSON fields code, message,
 * tapesNotExported and missingTapes. The code and message go to GeneralError, while the two tape
 * lists are kept as given.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;

import java.util.List;

public class TapesExportError extends GeneralError {

    private final List<CruiseTape> tapesNotExported;
    private final List<CruiseTape> missingTapes;

    /**
     * Jackson calls this constructor and matches each parameter to the JSON property named in its
     * annotation. An absent list property arrives as null by default, so either getter may return
     * null.
     */
    @JsonCreator
    public TapesExportError(
            @JsonProperty("code") final int code,
            @JsonProperty("message") final String message,
            @JsonProperty("tapesNotExported") final List<CruiseTape> tapesNotExported,
            @JsonProperty("missingTapes") final List<CruiseTape> missingTapes) {
        super(code, message);
        this.tapesNotExported = tapesNotExported;
        this.missingTapes = missingTapes;
    }

    public List<CruiseTape> getTapesNotExported() {
        return tapesNotExported;
    }

    public List<CruiseTape> getMissingTapes() {
        return missingTapes;
    }
}
