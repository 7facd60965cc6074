/*
 * Describes one tape as display text. The byte count becomes a formatted string once, in the
 * constructor. format() then hands the four values to callers as an ordered row, and toString
 * gives a short summary.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.gui.util.FormatBytes;

public class CruiseTape
{
    @JsonProperty( "barCode" )
    private final String barcode;

    /**
     * Holds the already formatted size, not the raw byte count, which is not kept anywhere in this
     * object.
     */
    @JsonProperty( "size" )
    private final String size;

    @JsonProperty( "id" )
    private final String id;
    
    @JsonProperty( "type" )
    private final String type;

    @JsonCreator
    public CruiseTape(
            @JsonProperty( "barCode" ) final String barcode,
            @JsonProperty( "size" ) final long size,
            @JsonProperty( "id" ) final String id,
            @JsonProperty( "type" ) final String type) {
        this.barcode = barcode;
        this.size = FormatBytes.format( size );
        this.id = id;
        this.type = type;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getSize()
    {
        return size;
    }
    
    public String getId()
    {
      return id;
    }
    
    public String getType()
    {
      return type;
    }

    /**
     * Row order is barcode, size, type, id, so type comes before id here, unlike the field order;
     * anything mapping these cells to columns has to follow this order.
     */
    public Iterable< String > format( )
    {
        final ImmutableList.Builder< String > builder = ImmutableList.builder();
        builder.add( barcode );
        builder.add( size );
        builder.add( type );
        builder.add( id );
        return builder.build();
    }
    
    @Override
    public String toString()
    {
        return barcode + " used " + size;
    }
}
