/*
 * Assembles a ServerStatus from the black pearl, Verde, cruise and library services, and answers
 * two yes/no questions about configuration and the cruise. It keeps no state of its own beyond the
 * injected services.
 */
package com.brivonex.ncl.server.app.services.status;

import com.brivonex.ncl.server.app.responses.CruiseResponse;
import com.brivonex.ncl.server.app.responses.ServerStatus;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlService;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseService;
import com.brivonex.ncl.server.app.services.library.LibraryService;
import com.brivonex.ncl.server.app.services.library.LibraryStatus;
import com.brivonex.ncl.server.app.services.verde.VerdeService;

import javax.inject.Inject;

public class StatusServiceImpl implements StatusService {

    private final BlackPearlService blackPearlService;
    private final VerdeService verdeService;
    private final CruiseService cruiseService;
    private final LibraryService libraryService;

    @Inject
    public StatusServiceImpl(final BlackPearlService blackPearlService,
                             final VerdeService verdeService,
                             final CruiseService cruiseService,
                             final LibraryService libraryService) {
        this.blackPearlService = blackPearlService;
        this.verdeService = verdeService;
        this.cruiseService = cruiseService;
        this.libraryService = libraryService;
    }

    @Override
    public ServerStatus getCurrentStatus() throws Exception {
        // The four lookups run one after another, and any exception they throw propagates to the
        // caller. A null library status, meaning none is cached, is passed through into the
        // response.
        final Status blackPearlStatus = blackPearlService.getStatus();
        final Status verdeStatus = verdeService.getStatus();
        final Cruise currentCruise = cruiseService.getCruise();
        final LibraryStatus stats = libraryService.getLibraryStatus();
        return new ServerStatus(blackPearlStatus, verdeStatus, new CruiseResponse(currentCruise), stats);
    }

    @Override
    public boolean isFullyConfigured() {
        // The && short-circuits, so Verde is only asked when the black pearl reports itself fully
        // configured.
        return blackPearlService.isFullyConfigured()
                && verdeService.isFullyConfigured();
    }

    @Override
    public boolean hasActiveCruise() {
        // True only when a cruise exists and its status is anything but NONE. The null check comes
        // first, so getStatus is never called on a missing cruise.
        return cruiseService.getCruise() != null
                && cruiseService.getCruise().getStatus() != Cruise.Status.NONE;
    }
}
