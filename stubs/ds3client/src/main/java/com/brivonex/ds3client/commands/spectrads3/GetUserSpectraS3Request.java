// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

public class GetUserSpectraS3Request {

    private final String user;

    public GetUserSpectraS3Request(final String user) {
        this.user = user;
    }
}
