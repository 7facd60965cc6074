package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * A Verde volume. The name may be left out when configuring; it is then filled from the Verde.
 */
public class Volume {
    @ApiModelProperty(required = true) @JsonProperty("id") private final String id;
    @JsonProperty("name") private String name;

    @JsonCreator
    public Volume(@JsonProperty("id") final String id, @JsonProperty("name") final String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
