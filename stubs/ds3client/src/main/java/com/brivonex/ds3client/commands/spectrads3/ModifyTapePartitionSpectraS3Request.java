// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.Quiesced;

public class ModifyTapePartitionSpectraS3Request {

    private final String tapePartition;
    private Quiesced quiesced;

    public ModifyTapePartitionSpectraS3Request(final String tapePartition) {
        this.tapePartition = tapePartition;
    }

    public ModifyTapePartitionSpectraS3Request withQuiesced(final Quiesced quiesced) {
        this.quiesced = quiesced;
        return this;
    }
}
