/*
 * Immutable holder for a management port's URL, user name and password, which Jackson reads
 * through the annotated constructor and writes under the same three keys.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Connection details for an appliance's management port.
 */
public class ManagementPort {
    @JsonProperty( "url" )
    private final String url;

    /**
     * The JSON key is all lowercase, unlike the "userName" key of the stored server configuration.
     */
    @JsonProperty( "username" )
    private final String username;

    @JsonProperty( "password" )
    private final String password;

    @JsonCreator
    public ManagementPort( @JsonProperty( "url" ) final String url,
            @JsonProperty( "username" ) final String username,
            @JsonProperty( "password" ) final String password )
    {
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
