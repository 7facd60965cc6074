package com.brivonex.ncl.gui.services.properties;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server connection kept in serverConfiguration.json: the server's URL and the user it is
 * called with.
 */
public class ServerConfiguration
{
    @JsonProperty("url")
    private final String url;

    @JsonProperty("userName")
    private final String userName;

    @JsonProperty("password")
    private final String password;

    @JsonCreator
    public ServerConfiguration(
            @JsonProperty("url") final String url,
            @JsonProperty("userName") final String userName,
            @JsonProperty("password") final String password)
    {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }//end ServerConfiguration()

    public String getUrl()
    {
        return url;
    }//end getUrl()

    public String getUserName()
    {
        return userName;
    }//end getUserName()

    public String getPassword()
    {
        return password;
    }//end getPassword()
}//end ServerConfiguration()
