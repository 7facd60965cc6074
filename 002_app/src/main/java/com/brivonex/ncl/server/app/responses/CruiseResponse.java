/*
 * Converts between the Cruise domain object and its JSON form, where the start date is a string in
 * Cruise.CRUISE_DATE_FORMAT. Jackson builds it through the four-argument creator, which leaves the
 * read-only bucketName null, so a client cannot set the bucket. The Cruise-taking constructor
 * fills all five fields for responses. toCruise parses the date back and passes null as the fifth
 * Cruise constructor argument.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.server.app.services.cruise.Cruise;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDate;

public class CruiseResponse {
    @ApiModelProperty(name = "status") private final Cruise.Status status;
    @ApiModelProperty(name = "name", required = true) private final String name;
    @ApiModelProperty(name = "duration", required = true) private final Integer duration;
    @ApiModelProperty(name = "startDate", required = true, readOnly = true) private final String startDate;
    @ApiModelProperty(name = "bucketName", readOnly = true) private final String bucketName;

    /**
     * Used when reading request bodies; any bucketName in the JSON is ignored because this creator
     * takes no such parameter.
     */
    @JsonCreator
    public CruiseResponse(@JsonProperty("status") final Cruise.Status status, @JsonProperty("name") final String name,
            @JsonProperty("duration") final Integer duration, @JsonProperty("startDate") final String startDate) {
        this(status, name, duration, startDate, null);
    }

    public CruiseResponse(final Cruise.Status status, final String name, final Integer duration,
                                 final String startDate, final String bucketName) {
        this.status = status;
        this.name = name;
        this.duration = duration;
        this.startDate = startDate;
        this.bucketName = bucketName;
    }

    /**
     * A null start date stays null instead of being passed to format, which would throw.
     */
    public CruiseResponse(final Cruise cruise) {
        this(cruise.getStatus(), cruise.getName(), cruise.getDuration(),
                cruise.getStartDate() == null ? null : cruise.getStartDate().format(Cruise.CRUISE_DATE_FORMAT),
                cruise.getBucketName());
    }

    public Cruise.Status getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * A start date not matching CRUISE_DATE_FORMAT makes LocalDate.parse throw
     * DateTimeParseException.
     */
    public Cruise toCruise() {
        return new Cruise(getStatus(), getName(), getDuration(),
                getStartDate() == null ? null : LocalDate.parse(getStartDate(), Cruise.CRUISE_DATE_FORMAT),
                null);
    }
}
