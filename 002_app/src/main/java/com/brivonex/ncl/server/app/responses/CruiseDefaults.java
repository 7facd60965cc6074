/*
 * Mutable Jackson bean holding the default cruise name and the delay applied to deleting exported
 * cruises. The no-argument constructor serves deserialization, and the two-argument one builds it
 * in code.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CruiseDefaults {
    @JsonProperty("defaultName") private String defaultName;
    /**
     * Primitive int, so a JSON body that omits this property leaves it at 0 rather than null.
     */
    @JsonProperty("exportedCruiseDeleteDelay") private int exportedCruiseDeleteDelay;

    public CruiseDefaults() {

    }

    public CruiseDefaults(final String defaultName, final int exportedCruiseDeleteDelay) {
        this.defaultName = defaultName;
        this.exportedCruiseDeleteDelay = exportedCruiseDeleteDelay;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(final String defaultName) {
        this.defaultName = defaultName;
    }

    public int getExportedCruiseDeleteDelay() {
        return exportedCruiseDeleteDelay;
    }

    public void setExportedCruiseDeleteDelay(final int exportedCruiseDeleteDelay) {
        this.exportedCruiseDeleteDelay = exportedCruiseDeleteDelay;
    }
}
