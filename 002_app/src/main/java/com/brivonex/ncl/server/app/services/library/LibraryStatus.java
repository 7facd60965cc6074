package com.brivonex.ncl.server.app.services.library;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * Snapshot built by LibraryServiceImpl. The tape list is stored as given, not copied.
 */
public class LibraryStatus {

    /**
     * Whether there is currently an active archive job
     */
    @ApiModelProperty(name = "currentlyArchiving")
    private final boolean currentlyArchiving;

    /**
     * The time of the last archive (as a human-readable string)
     */
    @ApiModelProperty(name = "lastArchive")
    private final String lastArchive;

    /**
     * The total number of raw bytes used on all tapes in the current cruise
     */
    @ApiModelProperty(name = "totalBytesInCurrentCruise")
    private final long totalBytesInCurrentCruise;

    /**
     * A list of all the tapes in the cruise
     */
    @ApiModelProperty(name = "tapesInCruise")
    private final List<CruiseTape> tapesInCruise;

    /**
     * lastArchive is null when the bucket has no completed jobs or that request failed.
     * totalBytesInCurrentCruise is the sum of the tape sizes, e.g. 1,500 + 3,000 = 4,500.
     */
    public LibraryStatus(final boolean currentlyArchiving,
                         final String lastArchive,
                         final long totalBytesInCurrentCruise,
                         final List<CruiseTape> tapesInCruise) {
        this.currentlyArchiving = currentlyArchiving;
        this.lastArchive = lastArchive;
        this.totalBytesInCurrentCruise = totalBytesInCurrentCruise;
        this.tapesInCruise = tapesInCruise;
    }

    public String getLastArchive() {
        return lastArchive;
    }

    public long getTotalBytesInCurrentCruise() {
        return totalBytesInCurrentCruise;
    }

    public List<CruiseTape> getTapesInCruise() {
        return tapesInCruise;
    }

    public boolean isCurrentlyArchiving() {
        return currentlyArchiving;
    }
}
