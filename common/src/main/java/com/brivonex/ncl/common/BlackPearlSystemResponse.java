package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A BlackPearl system registered on the Verde; username is the access id it was registered with,
 * name the name it was registered under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackPearlSystemResponse {

    private String id;
    private String name;
    private String username;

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

    public String getUsername() {
        return username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }
}
