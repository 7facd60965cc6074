/*
 * Placeholder CruiseTape with blank fields, listed in the status panel when no real tapes exist.
 */
package com.brivonex.ncl.gui.components.sidepanel.status;

import com.brivonex.ncl.gui.services.server.model.CruiseTape;

public class NoTapesUsed extends CruiseTape {
    public NoTapesUsed() {
        super("", 0, "", "");
    }

    @Override
    public String toString() {
        return "No Tapes Used";
    }
}
