/*
 * Keeps one object of type T cached in memory and persisted as a JSON file in a configuration
 * directory, with reads and writes coordinated by a ResourceLock. The file is loaded lazily on the
 * first getResource call. saveResource writes the file and replaces the cache, and removeResource
 * deletes both. A missing file leaves the resource null.
 */
package com.brivonex.ncl.server.app.utils;

import com.brivonex.ncl.util.JsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonResourceStore<T> {
    private final static Logger LOG = LoggerFactory.getLogger(JsonResourceStore.class);
    private final ResourceLock resourceLock = new ResourceLock();
    private final Path configDir;
    private final Path configFile;
    private final Class<T> tClass;

    @GuardedBy("resourceLock")
    private T resource = null;
    /**
     * Volatile so that the unlocked check in getResource sees the value set by loadResource under
     * the write lock in another thread.
     */
    private volatile boolean initialized = false;

    public JsonResourceStore(final Path configurationDirectory,
                             final String resourceName,
                             final Class<T> tClass) {
        this.tClass = tClass;
        configDir = configurationDirectory;
        configFile = configurationDirectory.resolve(resourceName);
    }

    public void saveResource(final T config) {
        try {
            resourceLock.writeLock(() -> {
                // The directory is created on the first save, so a fresh installation needs no
                // setup.
                if (!Files.exists(configDir)) {
                    Files.createDirectories(configDir);
                }

                // CREATE with TRUNCATE_EXISTING writes a new file or overwrites the old one from
                // the start, so a shorter JSON leaves no trailing bytes.
                try (final OutputStream outputStream = Files.newOutputStream(configFile,
                        StandardOpenOption.TRUNCATE_EXISTING,
                        StandardOpenOption.CREATE)) {
                    JsonUtils.toJson(outputStream, config);
                    // The cache is replaced only after serialization returns, so a failing write
                    // leaves the previous in-memory value in place.
                    setResource(config);
                }
            });
        } catch (final Throwable t) {
            // Unchecked exceptions pass through unchanged, and checked ones such as IOException
            // are wrapped in a RuntimeException.
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else {
                throw new RuntimeException(t);
            }
        }
    }

    private void setResource(T resource) {
        this.resource = resource;
    }

    public T getResource() {
        if (!initialized) {
            try {
                // Several threads may pass the check at once. loadResource rechecks the flag under
                // the write lock, so only the first of them reads the file.
                resourceLock.writeLock(this::loadResource);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }

        try {
            return resourceLock.readLock(() -> {
                return resource;
            });
        } catch (final IOException e) {
            LOG.error("Failed to load the BlackPearl resource file", e);
            return null;
        } catch (Exception e) {
            LOG.error("Received an unexpected exception when loading the BlackPearl resource file.", e);
            throw new RuntimeException(e);
        }
    }

    private void loadResource() throws IOException {
        if (!initialized) {
            // Set after reading, so the file is read once it reads without error. An exception
            // from that read reaches the caller wrapped in a RuntimeException, and the next call
            // reads the file again.
            if (Files.exists(configFile)) {
                try (final InputStream fileStream = Files.newInputStream(configFile, StandardOpenOption.READ)) {
                    resource = JsonUtils.toObject(fileStream, tClass);
                }
            }
            initialized = true;
        }
    }

    public void removeResource() {
        try {
            resourceLock.writeLock(() -> {
                Files.deleteIfExists(configFile);
                // The loaded flag stays set, so later getResource calls return null without
                // reading the disk again.
                setResource(null);
            });
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }
}
