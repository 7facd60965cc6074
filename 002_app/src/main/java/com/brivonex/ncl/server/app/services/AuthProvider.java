/*
 * Contract for checking a username and password against stored API credentials, and for replacing
 * or deleting them.
 */
package com.brivonex.ncl.server.app.services;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;

public interface AuthProvider {
  MilestonePrincipal verify(String username, String password);
  void setApiConfig(ApiConfig apiConfig) throws Exception;
  void deleteCredentials() throws Exception;
}
