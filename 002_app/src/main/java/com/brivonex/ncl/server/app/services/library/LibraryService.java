package com.brivonex.ncl.server.app.services.library;

/**
 * Reads the status that LibraryServiceImpl refreshes every minute. Callers must allow for null.
 */
public interface LibraryService {

    /**
     * Gets the status of the library, or null if no status has been computed
     */
    LibraryStatus getLibraryStatus();

    /**
     * Clears the cached library status
     */
    void clearStatus();
}
