// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class TapeList {

    private List<Tape> tapes = new ArrayList<>();

    public List<Tape> getTapes() {
        return tapes;
    }

    public void setTapes(final List<Tape> tapes) {
        this.tapes = tapes;
    }
}
