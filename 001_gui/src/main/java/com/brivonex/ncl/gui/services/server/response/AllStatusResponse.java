/*
 * Combined status reply holding one status for each server, the current cruise and the library
 * state, all built from JSON by the annotated constructor. The code and error message are not
 * constructor inputs. They start as 0 and null and are filled in afterwards through their setters,
 * so they have to be set or checked apart from the parsed parts.
 */
package com.brivonex.ncl.gui.services.server.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.server.model.LibraryStatus;

public class AllStatusResponse {

    private final BlackPearlStatusResponse blackPearlStatus;
    private final VerdeStatusResponse verdeStatus;
    private final Cruise cruise;
    private final LibraryStatus libraryStatus;
    /**
     * Stays 0 until setCode is called; no constructor path assigns it.
     */
    private int code;
    /**
     * Null until setErrorMessage is called.
     */
    private String errorMessage;
    @JsonCreator
    public AllStatusResponse(@JsonProperty( "blackPearlStatus" ) final BlackPearlStatusResponse blackPearlStatus,
            @JsonProperty( "verdeStatus" ) final VerdeStatusResponse verdeStatus,
            @JsonProperty( "cruise" ) final Cruise cruise,
            @JsonProperty( "libraryStatus" ) LibraryStatus libraryStatus)
    {
        this.blackPearlStatus = blackPearlStatus;
        this.verdeStatus = verdeStatus;
        this.cruise = cruise;
        this.libraryStatus = libraryStatus;
    }

    public BlackPearlStatusResponse getBlackPearlStatus() {
        return blackPearlStatus;
    }

    public VerdeStatusResponse getVerdeStatus() {
        return verdeStatus;
    }

    public Cruise getCruise() {
        return cruise;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage( String errorMessage ) 
    {
        this.errorMessage = errorMessage;
    }

    public LibraryStatus getLibraryStatus()
    {
        return libraryStatus;
    }
}
