/*
 * Logs the start of an export, then warns and returns unless the cruise status is
 * WAITING_FOR_EXPORT or EXPORTING.
 */
package com.brivonex.ncl.server.app.services.endcruise.exporttapes;

import com.brivonex.ncl.server.app.services.cruise.Cruise;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportTapeServiceImpl implements ExportTapeService {

   private final static Logger LOG = LoggerFactory.getLogger(ExportTapeServiceImpl.class);

   @Override
   public void exportTapes(final Cruise cruise) {
      LOG.info("Starting tape export");
      // A null cruise or a null status throws NullPointerException here.
      switch (cruise.getStatus()) {
         case WAITING_FOR_EXPORT:
            break;
         case EXPORTING:
            break;
         default:
            LOG.warn("The cruise is not in a state where we can export any tapes");
            return;
      }
   }
}
