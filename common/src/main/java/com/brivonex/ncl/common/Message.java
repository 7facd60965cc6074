/*
 * Jackson bean for one Verde event message. It keeps the id, the description path and the
 * description parameters, and ignores any other properties.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * A Verde event message. The description parameters hold "system" (the BlackPearl host) and
 * "volume" (the volume's name).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {

    /**
     * Stays 0 when the message carries no id.
     */
    private int id;
    private String descriptionPath;
    /**
     * Values are plain Jackson types such as strings, numbers, lists or maps, so readers must
     * check or cast them.
     */
    private Map<String, Object> descriptionParameters;

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getDescriptionPath() {
        return descriptionPath;
    }

    public void setDescriptionPath(final String descriptionPath) {
        this.descriptionPath = descriptionPath;
    }

    public Map<String, Object> getDescriptionParameters() {
        return descriptionParameters;
    }

    public void setDescriptionParameters(final Map<String, Object> descriptionParameters) {
        this.descriptionParameters = descriptionParameters;
    }
}
