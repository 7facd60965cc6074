/*
 * Wraps the user API's single user name and password pair. Jackson reads and writes it as an
 * object with one credentials key holding those two fields, building both classes through their
 * annotated constructors, so neither changes once loaded.
 */
package com.brivonex.ncl.server.app.services;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user API's credentials, as kept in api.json and as set through the admin API.
 */
public class ApiConfig {
  @JsonProperty("credentials")
  private final Credentials credentials;

  @JsonCreator
  public ApiConfig(@JsonProperty("credentials") final Credentials credentials) {
    this.credentials = credentials;
  }

  public Credentials getCredentials() {
    return credentials;
  }

  /**
   * Static, so Jackson can create it without an enclosing ApiConfig instance.
   */
  public static class Credentials {
    @JsonProperty("username")
    private final String username;
    @JsonProperty("password")
    private final String password;

    @JsonCreator
    public Credentials(@JsonProperty("username") final String username,
                       @JsonProperty("password") final String password) {
      this.username = username;
      this.password = password;
    }

    public String getUsername() {
      return username;
    }

    public String getPassword() {
      return password;
    }
  }
}
