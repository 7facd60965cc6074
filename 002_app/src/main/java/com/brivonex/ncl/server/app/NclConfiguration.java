/*
 * Holds the settings Dropwizard reads from the YAML file on top of its own server settings: where
 * the configuration directory is, whether the API prefix is on, and the default user.
 */
package com.brivonex.ncl.server.app;

import com.brivonex.ncl.server.app.services.ApiConfig;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.dropwizard.Configuration;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.validation.constraints.NotNull;

public class NclConfiguration extends Configuration {
   /**
    * Resolved once, when the class loads, from the user.home system property, giving
    * .spectra/milestone under the home directory.
    */
   public static final Path DEFAULT_CONFIG_DIRECTORY = Paths.get(System.getProperty("user.home"), ".spectra", "milestone");
   @NotNull
   @JsonProperty( "configurationDirectory" )
   private Path configurationDirectory = DEFAULT_CONFIG_DIRECTORY;
   /**
    * Plain boolean defaulting to true, so omitting the key keeps the prefix on.
    */
   @JsonProperty( "apiPrefix" )
   private boolean apiPrefix = true;
   /**
    * The user written to api.json when the server starts without one. Required, so no user is
    * built into the code.
    */
   @NotNull
   @JsonProperty( "defaultCredentials" )
   private ApiConfig.Credentials defaultCredentials;

   public Path getConfigurationDirectory() {
      return configurationDirectory;
   }

   public void setConfigurationDirectory(final Path configurationDirectory) {
      this.configurationDirectory = configurationDirectory;
   }

   public boolean isApiPrefix() {
      return apiPrefix;
   }

   public void setApiPrefix(final boolean apiPrefix) {
      this.apiPrefix = apiPrefix;
   }

   public ApiConfig.Credentials getDefaultCredentials() {
      return defaultCredentials;
   }
}
