/*
 * A Verde volume's id and name on top of the inherited NFI policy fields. Other volume properties,
 * such as its size, are ignored on reading.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A Verde volume with its NFI policy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Volume extends NfiVolumePolicy {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
