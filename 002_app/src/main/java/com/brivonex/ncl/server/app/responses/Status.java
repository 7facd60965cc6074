/*
 * Carries one component's state, a human-readable message and an optional map of named StatusError
 * entries, serialized as state, message and errors. The two-argument constructor leaves errors
 * null. The no-argument constructor and setters let Jackson populate it when reading.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The Swagger model name is BlackPearlStatus, although ServerStatus also uses this type for its
 * Verde status.
 */
@ApiModel("BlackPearlStatus")
public class Status {
    @ApiModelProperty(value = "The status of the BlackPearl", readOnly = true, name = "state")
    @JsonProperty("state")
    private ServerState state;

    @ApiModelProperty(value = "Status message", readOnly = true, name = "message")
    @JsonProperty("message")
    private String message;

    /**
     * Keys of the map name the source of each StatusError; it stays null unless it is given
     * through the three-argument constructor or setErrors.
     */
    @JsonProperty("errors")
    private ImmutableMap<String, StatusError> errors;

    public Status() {

    }

    public Status(final ServerState state, final String message) {
        this(state, message, null);
    }

    public Status(final ServerState state, final String message,
                  final ImmutableMap<String, StatusError> errors) {
        this.state = state;
        this.message = message;
        this.errors = errors;
    }

    public String getMessage() {
        return message;
    }

    public ServerState getState() {
        return state;
    }

    public void setState(final ServerState state) {
        this.state = state;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public ImmutableMap<String, StatusError> getErrors() {
        return errors;
    }

    public void setErrors(final ImmutableMap<String, StatusError> errors) {
        this.errors = errors;
    }
}
