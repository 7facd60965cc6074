/*
 * Contract for exporting a cruise's tapes, called asynchronously by
 * EndCruiseServiceImpl.exportTapes.
 */
package com.brivonex.ncl.server.app.services.endcruise.exporttapes;

import com.brivonex.ncl.server.app.services.cruise.Cruise;

public interface ExportTapeService {
   void exportTapes(final Cruise cruise);
}
