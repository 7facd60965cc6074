package com.brivonex.ncl.gui.services.cruise;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

/**
 * The cruise model.
 */
public class Cruise
{
    /**
     * Immutable, so a status change is made by building a new Cruise with the other fields copied.
     */
    private final String name;
    private final String startDate;
    private final int duration;
    private final Status status;
    private final String bucketName;

    /**
     * Creates a cruise starting today, without status and bucket
     * @param name Name
     * @param duration duration
     */
    public Cruise(String name, int duration)
    {
        // Start date is today's ISO date, for example "2024-03-05", with no status and an empty
        // bucket name.
        this(name, LocalDate.now().toString(), duration, Status.NONE, "");
    }//end Cruise()

    /**
     * The JSON property names must match the server's field names exactly.
     */
    @JsonCreator
    public Cruise(
            @JsonProperty("name") final String name,
            @JsonProperty("startDate") final String startDate,
            @JsonProperty("duration") final int duration,
            @JsonProperty("status") final Status status,
            @JsonProperty("bucketName") final String bucketName)
    {
        this.name = name;
        this.startDate = startDate;
        this.duration = duration;
        this.status = status;
        this.bucketName = bucketName;
    }//end Cruise()

    public String getName()
    {
        return name;
    }//end getName()

    public String getStartDate()
    {
        return startDate;
    }//end getStartDate()

    public int getDuration()
    {
        return duration;
    }//end getDuration()

    public Status getStatus()
    {
        return status;
    }//end getStatus()

    public String getBucketName()
    {
        return bucketName;
    }//end getBucketName()

    /**
     * Jackson maps these by constant name, so renaming one breaks decoding of server data. NONE
     * and EXPORTED mean no active cruise.
     */
    public enum Status
    {
        NONE,
        IN_PROGRESS,
        TRANSFERRING_DATA_TO_BLACK_PEARL,
        WAITING_FOR_EXPORT,
        EXPORTING,
        EXPORTED,
        ERROR,
        WRITING_TO_TAPE,
        DECONFIGURING_TRANSFER,
        PREPARE_TAPE_LIBRARY,
        EXPORT_FAILURE
    }//end Status

    public enum Operation
    {
        NONE, START_END_CRUISE, EXPORT_TAPES
    }//end Operation
}//end Cruise()
