/*
 * Keeps one API credential set in memory, backed by api.json in the configuration directory, and
 * checks login attempts against it. On construction it loads that file, or writes the injected
 * default credentials to it when the file is absent. verify reads the cached config under the read
 * lock, while setApiConfig and deleteCredentials change the file and then the cache under the
 * write lock, so a check never sees a half-applied change. The file is only read at construction;
 * later changes go through this class.
 */
package com.brivonex.ncl.server.app.services;

import com.brivonex.ncl.server.app.auth.MilestonePrincipal;
import com.brivonex.ncl.server.app.utils.ResourceLock;
import com.brivonex.ncl.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileTime;

import javax.annotation.concurrent.GuardedBy;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class AuthProviderImpl implements AuthProvider {
  private static final Logger LOG = LoggerFactory.getLogger(AuthProviderImpl.class);

  private final ResourceLock resourceLock;
  private final Path configDir;
  private final Path configFile;
  private final ApiConfig.Credentials defaultCredentials;
  @GuardedBy("resourceLock")
  private volatile ApiConfig apiConfig;
  /**
   * Modification time of api.json at the last load; only updateConfig sets it.
   */
  private FileTime configLastModified = null;

  @Inject
  public AuthProviderImpl(@Named("configDir") final Path configurationDirectory,
                          @Named("defaultCredentials") final ApiConfig.Credentials defaultCredentials) {
    this.resourceLock = new ResourceLock();
    this.defaultCredentials = defaultCredentials;
    this.configDir = configurationDirectory;
    this.configFile = configurationDirectory.resolve("api.json");
    updateConfig();
  }

  @Override
  public MilestonePrincipal verify(final String username, final String password) {
    try {
      return resourceLock.readLock(() -> {
        // A null cache means the credentials were deleted or never loaded, so every login is
        // refused until setApiConfig runs.
        if (!isInitialized()) {
          LOG.warn("The API has not been configured from the admin interface");
          return null;
        }
        final ApiConfig apiConfig = getApiConfig();
        // Both username and password must match exactly with case-sensitive String.equals; any
        // mismatch falls through to null.
        if (username.equals(apiConfig.getCredentials().getUsername()) &&
            password.equals(apiConfig.getCredentials().getPassword())) {
          LOG.info("BasicAuth request for " + username + " was successful");
          return new MilestonePrincipal(username);
        }
        return null;
      });
    } catch (final Exception e) {
      // Any exception from the lock or the check is logged and turned into a refused login rather
      // than propagated.
      LOG.error("Failed to verify credentials", e);
      return null;
    }
  }

  private ApiConfig getApiConfig() {
    return apiConfig;
  }

  @Override
  public void setApiConfig(final ApiConfig apiConfig) throws Exception {
    resourceLock.writeLock(() -> {
      LOG.info("Updating apiconfig");
      // The file is written before the cache is updated, so if writing throws, the in-memory
      // credentials stay as they were.
      writeApiConfig(apiConfig);
      updateApiConfig(apiConfig);
    });
  }

  @Override
  public void deleteCredentials() throws Exception {
    resourceLock.writeLock(() -> {
      LOG.info("deleting apiconfig");
      // The file goes first here too, so a failed delete leaves the cached credentials in place.
      deleteApiConfig();
      updateApiConfig(null);
    });
  }

  private void deleteApiConfig() throws IOException {
    if (!Files.exists(configFile)) {
      LOG.info("Nothing to do, api config does not exist");
    } else {
      Files.deleteIfExists(configFile);
    }
  }

  private void updateApiConfig(final ApiConfig apiConfig) {
    this.apiConfig = apiConfig;
  }

  private void writeApiConfig(final ApiConfig apiConfig) throws IOException {
    // Creates the configuration directory on first save so the output stream below can open
    // api.json.
    if (!Files.exists(configDir)) {
      Files.createDirectories(configDir);
    }
    try (final OutputStream outputStream =
             Files.newOutputStream(configFile, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE)) {
      JsonUtils.toJson(outputStream, apiConfig);
    }
  }

  private boolean isInitialized() {
    return apiConfig != null;
  }

  private void updateConfig() {
    try {
      resourceLock.writeLock(() -> {
        // At construction apiConfig is still null, so the check short-circuits and
        // getLastModifiedTime is not called on a file that may not exist yet; loadApiConfig then
        // creates it, so the call on the next line finds it.
        if (apiConfig == null || !Files.getLastModifiedTime(configFile).equals(configLastModified)) {
          apiConfig = loadApiConfig();
          configLastModified = Files.getLastModifiedTime(configFile);
        }
      });
    } catch (final Exception e) {
      // If loading fails, the cache keeps its value, which is null at construction, so verify then
      // refuses every login.
      LOG.error("Failed to determine the latest configuration information, not modifying the configuration", e);
    }
  }

  private ApiConfig loadApiConfig() throws IOException {
    if (Files.exists(configFile)) {
      try (final InputStream inputStream = Files.newInputStream(configFile, StandardOpenOption.READ)) {
        return JsonUtils.toObject(inputStream, ApiConfig.class);
      }
    }
    LOG.info("Using the default credentials of the settings file");
    // Without api.json the injected defaults become the active config and are saved, so the next
    // load reads them from the file.
    final ApiConfig config = new ApiConfig(defaultCredentials);
    writeApiConfig(config);
    return config;
  }
}
