/*
 * Immutable connection settings (endpoint URL, access id, secret key and proxy), read from and
 * written to JSON under the keys url, accessId, secretKey and proxy.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class DataPort {
    @JsonProperty( "url" )
    private final String url;

    @JsonProperty( "accessId" )
    private final String accessId;

    @JsonProperty( "secretKey" )
    private final String secretKey;
    
    @JsonProperty( "proxy" )
    private final String proxy;

    @JsonCreator
    public DataPort( @JsonProperty( "url" ) String endpoint,
            @JsonProperty( "accessId" ) String s3AccessId,
            @JsonProperty( "secretKey" ) String s3SecretKey,
            @JsonProperty( "proxy" ) String proxy)
    {
        this.url = endpoint;
        this.accessId = s3AccessId;
        this.secretKey = s3SecretKey;
        this.proxy = proxy;
    }

    public String getUrl() {
        return url;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getSecretKey() {
        return secretKey;
    }
    
    public String getProxy()
    {
      return proxy;
    }
}
