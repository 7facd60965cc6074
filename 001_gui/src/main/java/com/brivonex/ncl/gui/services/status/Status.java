/*
 * Immutable snapshot of what the GUI reports: one ServerStatus each for bp and verde, the current
 * Cruise, and the library status. StatusServiceImpl builds it, and libraryStatus is null in its
 * error and unconfigured cases.
 */
package com.brivonex.ncl.gui.services.status;

import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.server.model.LibraryStatus;

public class Status {

    /**
     * StatusServiceImpl sets both server slots to ERROR when the status query throws and to
     * NOT_CONFIGURED when there is no server service. In every other case it copies the server's
     * reported states.
     */
    public enum ServerStatus { ONLINE, OFFLINE, ERROR, WARNING, NOT_CONFIGURED, MISCONFIGURED, PARTIALLY_CONFIGURED, UNKNOWN }

    private final ServerStatus bpStatus;
    private final ServerStatus verdeStatus;
    private final Cruise cruise;
    private final LibraryStatus libraryStatus;

    public Status(final ServerStatus bpStatus, final ServerStatus verdeStatus, final Cruise cruise,
            final LibraryStatus libraryStatus) {
        this.bpStatus = bpStatus;
        this.verdeStatus = verdeStatus;
        this.cruise = cruise;
        this.libraryStatus = libraryStatus;
    }

    public ServerStatus getBpStatus() {
        return bpStatus;
    }

    public ServerStatus getVerdeStatus() {
        return verdeStatus;
    }

    public Cruise getCruise() {
        return cruise;
    }

    public LibraryStatus getLibraryStatus() { return this.libraryStatus; }

}
