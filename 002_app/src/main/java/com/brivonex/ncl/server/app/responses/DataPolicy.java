package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.UUID;

/**
 * A BlackPearl data policy. The name may be left out when configuring; it is then looked up by id.
 */
public class DataPolicy {
    @ApiModelProperty(required = true) @JsonProperty("id") private final UUID id;
    @JsonProperty("name") private String name;

    @JsonCreator
    public DataPolicy(@JsonProperty("id") final UUID id, @JsonProperty("name") final String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
