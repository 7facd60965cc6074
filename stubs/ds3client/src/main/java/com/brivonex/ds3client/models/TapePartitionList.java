// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class TapePartitionList {

    private List<TapePartition> tapePartitions = new ArrayList<>();

    public List<TapePartition> getTapePartitions() {
        return tapePartitions;
    }

    public void setTapePartitions(final List<TapePartition> tapePartitions) {
        this.tapePartitions = tapePartitions;
    }
}
