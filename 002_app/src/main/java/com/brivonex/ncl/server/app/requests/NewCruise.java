package com.brivonex.ncl.server.app.requests;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Body of a request to start a cruise. An empty name takes the default cruise name; a missing
 * duration reads as 0, which CruiseVerifier refuses.
 */
public class NewCruise {
    @ApiModelProperty(name = "name") private final String name;
    @ApiModelProperty(name = "duration", required = true) private final int duration;

    @JsonCreator
    public NewCruise(@JsonProperty("name") final String name, @JsonProperty("duration") final int duration) {
        this.name = name;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }
}
