// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

/**
 * Stub keeps only name and two sizes; the library's model has more fields.
 */
public class ActiveJob {

    private String name;
    private long originalSizeInBytes;
    private long cachedSizeInBytes;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public long getOriginalSizeInBytes() {
        return originalSizeInBytes;
    }

    public void setOriginalSizeInBytes(final long originalSizeInBytes) {
        this.originalSizeInBytes = originalSizeInBytes;
    }

    public long getCachedSizeInBytes() {
        return cachedSizeInBytes;
    }

    public void setCachedSizeInBytes(final long cachedSizeInBytes) {
        this.cachedSizeInBytes = cachedSizeInBytes;
    }
}
