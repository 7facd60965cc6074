/*
 * Jackson bean for registering a BlackPearl system with the Verde. The no-argument constructor and
 * the setters let Jackson fill it, the four-argument constructor builds a request in code, and
 * unknown JSON properties are ignored on reading.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request that registers a BlackPearl system on the Verde.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackPearlSystem {

    /**
     * Comes back as the username of the registered system.
     */
    private String accessId;
    private String host;
    private String name;
    private String secretKey;

    /**
     * Needed by Jackson to create the object before it calls the setters.
     */
    public BlackPearlSystem() {
    }

    public BlackPearlSystem(final String accessId, final String host, final String name, final String secretKey) {
        this.accessId = accessId;
        this.host = host;
        this.name = name;
        this.secretKey = secretKey;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(final String accessId) {
        this.accessId = accessId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(final String host) {
        this.host = host;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(final String secretKey) {
        this.secretKey = secretKey;
    }
}
