// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.TapeState;

public class ModifyTapeSpectraS3Request {

    private final String tapeId;
    private TapeState state;

    public ModifyTapeSpectraS3Request(final String tapeId) {
        this.tapeId = tapeId;
    }

    public ModifyTapeSpectraS3Request withState(final TapeState state) {
        this.state = state;
        return this;
    }
}
