/*
 * URL, user name and password of an appliance's management port; Jackson builds it through the
 * annotated constructor from three JSON keys and writes it back under the same keys, so a stored
 * configuration reads back unchanged.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

/**
 * Address and credentials of an appliance's management port (https).
 */
public class ManagementPort {
    /**
     * The tests expect https here: a configuration with an http management URL is refused with a
     * managementPort error.
     */
    @ApiModelProperty(required = true) @JsonProperty("url") private final String url;
    @ApiModelProperty(required = true) @JsonProperty("username") private final String username;
    @ApiModelProperty(required = true) @JsonProperty("password") private final String password;

    @JsonCreator
    public ManagementPort(@JsonProperty("url") final String url,
                          @JsonProperty("username") final String username,
                          @JsonProperty("password") final String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
