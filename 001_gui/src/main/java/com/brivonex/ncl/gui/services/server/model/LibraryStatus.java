/*
 * Immutable snapshot of library state built from JSON. It holds the last archive as text, an
 * archiving flag, the byte total of the current cruise and that cruise's tapes.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LibraryStatus {
    
    private final String lastArchive;
    /**
     * Boxed Boolean, so a missing value stays null rather than false; check for null before
     * unboxing it in a condition.
     */
    private final Boolean currentlyArchiving;
    private final long totalBytesInCurrentCruise;
    private final List<CruiseTape> cruiseTapes;
    
    @JsonCreator
    public LibraryStatus(@JsonProperty( "lastArchive" ) String lastArchive,
            @JsonProperty( "currentlyArchiving" ) Boolean currentlyArchiving,
            @JsonProperty( "totalBytesInCurrentCruise" ) long totalBytesInCurrentCruise,
            @JsonProperty( "tapesInCruise" ) List<CruiseTape> cruiseTapes)
    {
        this.lastArchive = lastArchive;
        this.currentlyArchiving = currentlyArchiving;
        this.totalBytesInCurrentCruise = totalBytesInCurrentCruise;
        this.cruiseTapes = cruiseTapes;

    }

    public String getLastArchive() {
        return lastArchive;
    }

    public Boolean getCurrentlyArchiving() {
        return currentlyArchiving;
    }

    public long getTotalBytesInCurrentCruise() {
        return totalBytesInCurrentCruise;
    }

    public List<CruiseTape> getCruiseTapes() {
        return cruiseTapes;
    }

}
