/*
 * Resumes an unfinished end of cruise at startup: as a Dropwizard Managed object, start() reads
 * the saved cruise and, unless it is still in progress, hands it to the end-cruise service.
 */
package com.brivonex.ncl.server.app.services.endcruise;

import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseService;

import io.dropwizard.lifecycle.Managed;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndCruiseResource implements Managed {

   private final static Logger LOG = LoggerFactory.getLogger(EndCruiseResource.class);
   private final EndCruiseService endCruiseService;
   private final CruiseService cruiseService;

   @Inject
   public EndCruiseResource(final EndCruiseService endCruiseService,
                            final CruiseService cruiseService) {
      this.endCruiseService = endCruiseService;
      this.cruiseService = cruiseService;
   }

   @Override
   public void start() throws Exception {
      // Check the status of the cruise,
      //    if in progress, continue as if the server had not crashed
      //    if ending data transfer, pick up from application crash
      LOG.info("Starting up the start end cruise resource");
      final Cruise cruise = this.cruiseService.getCruise();

      // A cruise still IN_PROGRESS is left alone, and ending it is not started from here.
      if (cruise.getStatus() == Cruise.Status.IN_PROGRESS) {
         return;
      }

      try {
         // A status outside endCruise's allowed set, such as WAITING_FOR_EXPORT, makes it throw
         // IllegalStateException, which is logged and does not fail startup.
         this.endCruiseService.endCruise(cruise);
      } catch (IllegalStateException ex) {
         LOG.warn("Nothing to process for ending a cruise", ex);
      }

   }

   @Override
   public void stop() throws Exception {
   }
}
