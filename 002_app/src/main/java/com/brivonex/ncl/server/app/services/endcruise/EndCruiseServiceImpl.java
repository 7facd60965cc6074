/*
 * Checks a cruise's status before ending it or exporting its tapes, saves the first status change
 * at once, and hands the long work to a background thread without waiting for it. Both methods
 * work on a dup() of the given cruise, so the caller's object keeps its old status. The copy is
 * saved through cruiseResource and passed to the background task.
 */
package com.brivonex.ncl.server.app.services.endcruise;

import com.google.common.collect.ImmutableSet;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseResource;
import com.brivonex.ncl.server.app.services.endcruise.exporttapes.ExportTapeService;
import com.brivonex.ncl.server.app.services.endcruise.startendcruise.CompleteNfiTransfer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class EndCruiseServiceImpl implements EndCruiseService {

   private final static Logger LOG = LoggerFactory.getLogger(EndCruiseServiceImpl.class);
   /**
    * IN_PROGRESS starts an end. The other four are phases of an end already under way, so a second
    * call resumes it.
    */
   private final static ImmutableSet<Cruise.Status> VALID_CRUISE_STATES_FOR_END_CRUISE =
         ImmutableSet.of(
               Cruise.Status.IN_PROGRESS,
               Cruise.Status.TRANSFERRING_DATA_TO_BLACK_PEARL,
               Cruise.Status.WRITING_TO_TAPE,
               Cruise.Status.DECONFIGURING_TRANSFER,
               Cruise.Status.PREPARE_TAPE_LIBRARY
         );
   /**
    * Export may start from WAITING_FOR_EXPORT or run again from EXPORTING.
    */
   private final static ImmutableSet<Cruise.Status> VALID_CRUISE_STATES_FOR_TAPE_EXPORT =
         ImmutableSet.of(Cruise.Status.WAITING_FOR_EXPORT, Cruise.Status.EXPORTING);
   /**
    * A single worker thread, so an export submitted while an end-of-cruise task runs waits for
    * that task to finish.
    */
   private final Executor executor = Executors.newSingleThreadExecutor();
   private final CompleteNfiTransfer completeNfiTransfer;
   private final ExportTapeService exportTapeService;
   private final CruiseResource cruiseResource;

   @Inject
   public EndCruiseServiceImpl(final CompleteNfiTransfer completeNfiTransfer,
                               final ExportTapeService exportTapeService,
                               final CruiseResource cruiseResource) {
      this.completeNfiTransfer = completeNfiTransfer;
      this.exportTapeService = exportTapeService;
      this.cruiseResource = cruiseResource;
   }

   @Override
   public Cruise endCruise(final Cruise cruise) {
      if (cruise == null) {
         throw new IllegalStateException("The cruise cannot be null");
      }

      if (!VALID_CRUISE_STATES_FOR_END_CRUISE.contains(cruise.getStatus())) {
         throw new IllegalStateException("The cruise is not in a valid state to end.");
      }
      final Cruise cruiseCopy = cruise.dup();
      // Only IN_PROGRESS is moved forward and saved here. A later status is kept so that
      // completeTransfer resumes from that phase.
      if (cruiseCopy.getStatus() == Cruise.Status.IN_PROGRESS) {
         cruiseCopy.setStatus(Cruise.Status.TRANSFERRING_DATA_TO_BLACK_PEARL);
         this.cruiseResource.setCruise(cruiseCopy);
      }

      // The caller gets cruiseCopy back without waiting, so failures in completeTransfer never
      // reach it.
      this.executor.execute(() -> {
         LOG.info("Starting to end a cruise");
         this.completeNfiTransfer.completeTransfer(cruiseCopy);
      });

      return cruiseCopy;
   }

   @Override
   public Cruise exportTapes(final Cruise cruise) {
      LOG.info("Starting to export tapes");
      if (cruise == null) {
         throw new IllegalStateException("The cruise cannot be null");
      }

      if (!VALID_CRUISE_STATES_FOR_TAPE_EXPORT.contains(cruise.getStatus())) {
         throw new IllegalStateException("The cruise is not in a valid state to export");
      }

      final Cruise cruiseCopy = cruise.dup();
      // WAITING_FOR_EXPORT becomes EXPORTING and is saved. A cruise already EXPORTING is handed on
      // unchanged.
      if (cruise.getStatus() == Cruise.Status.WAITING_FOR_EXPORT) {
         cruiseCopy.setStatus(Cruise.Status.EXPORTING);
         this.cruiseResource.setCruise(cruiseCopy);
      }

      this.executor.execute(() -> {
         this.exportTapeService.exportTapes(cruiseCopy);
      });

      return cruiseCopy;
   }
}
