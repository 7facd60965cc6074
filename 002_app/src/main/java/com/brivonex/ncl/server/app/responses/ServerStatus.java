/*
 * Aggregates a server status snapshot: a BlackPearl Status, a Verde Status, the current cruise and
 * the library status. Each is read-only in the Swagger model. Jackson writes them under
 * blackPearlStatus, verdeStatus, cruise and libraryStatus. The no-argument constructor with
 * setters supports deserialization, while the four-argument constructor builds the whole snapshot
 * in one step.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.server.app.services.library.LibraryStatus;

import io.swagger.annotations.ApiModelProperty;

public class ServerStatus {
    /**
     * The field is named status but serializes as blackPearlStatus; getStatus and setStatus read
     * and write this BlackPearl value, not the Verde one.
     */
    @ApiModelProperty(readOnly = true)
    @JsonProperty("blackPearlStatus")
    private Status status;

    @ApiModelProperty(readOnly = true)
    @JsonProperty("verdeStatus")
    private Status verdeStatus;

    /**
     * Serialized under the key cruise, not under the field name.
     */
    @ApiModelProperty(readOnly = true)
    @JsonProperty("cruise")
    private CruiseResponse currentCruiseResponse;

    @ApiModelProperty(readOnly = true)
    @JsonProperty("libraryStatus")
    private LibraryStatus libraryStatus;

    public ServerStatus() {

    }

    public ServerStatus(final Status status, final Status verdeStatus,
            final CruiseResponse currentCruiseResponse, final LibraryStatus libraryStatus) {
        this.status = status;
        this.verdeStatus = verdeStatus;
        this.currentCruiseResponse = currentCruiseResponse;
        this.libraryStatus = libraryStatus;
    }

    public Status getStatus() {
        return status;
    }

    public Status getVerdeStatus() {
        return verdeStatus;
    }

    public CruiseResponse getCurrentCruiseResponse() {
        return currentCruiseResponse;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    public void setVerdeStatus(final Status verdeStatus) {
        this.verdeStatus = verdeStatus;
    }

    public void setCurrentCruiseResponse(final CruiseResponse currentCruiseResponse) {
        this.currentCruiseResponse = currentCruiseResponse;
    }

    public LibraryStatus getLibraryStatus() {
        return libraryStatus;
    }

    public void setLibraryStatus(final LibraryStatus libraryStatus) {
        this.libraryStatus = libraryStatus;
    }
}
