package com.brivonex.ncl.server.app.services.library;

import com.brivonex.ds3client.models.TapeType;

/**
 * Immutable value for one tape of a cruise bucket. The size is raw bytes used: total raw capacity
 * minus available raw capacity, worked out in TapeServiceImpl.
 */
public class CruiseTape {

    /**
     * The barcode of the tape
     */
    private final String barCode;

    /**
     * The number of raw bytes used on the tape
     */
    private final long size;

    /**
     * The black pearl's ID of the tape
     */
    private final String id;

    /**
     * The tape type
     */
    private final TapeType type;

    public CruiseTape(final String barCode, final long size, final String id, final TapeType type) {
        this.barCode = barCode;
        this.size = size;
        this.id = id;
        this.type = type;
    }

    public String getBarCode() {
        return barCode;
    }

    public long getSize() {
        return size;
    }

    public String getId() {
        return id;
    }

    public TapeType getType() {
        return type;
    }
}
