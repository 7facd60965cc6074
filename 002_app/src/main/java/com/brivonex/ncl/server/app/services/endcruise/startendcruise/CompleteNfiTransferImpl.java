/*
 * Runs the background phases of ending a cruise, saving a status at each step so that a restart
 * can resume. completeTransfer branches on the incoming status. DECONFIGURING_TRANSFER goes
 * straight to turning NFI off, and PREPARE_TAPE_LIBRARY skips the transfer phases. Any other
 * status finds or starts NFI jobs on the cruise bucket, polls them until none remain, then
 * deconfigures. It then refreshes and saves the tape inventory, clears library status, sets
 * PREPARE_TAPE_LIBRARY, quiesces every tape partition and sets WAITING_FOR_EXPORT. Every status
 * change goes through updateCruiseState, which saves a fresh copy.
 */
package com.brivonex.ncl.server.app.services.endcruise.startendcruise;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.spectrads3.ForceTapeEnvironmentRefreshSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetActiveJobsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetActiveJobsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.ModifyTapePartitionSpectraS3Request;
import com.brivonex.ds3client.models.ActiveJob;
import com.brivonex.ds3client.models.Quiesced;
import com.brivonex.ncl.server.app.responses.Volume;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilder;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResource;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseResource;
import com.brivonex.ncl.server.app.services.library.LibraryService;
import com.brivonex.ncl.server.app.services.tapes.ExportingTapes;
import com.brivonex.ncl.server.app.services.verde.VerdeService;
import com.brivonex.ncl.util.Guard;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class CompleteNfiTransferImpl implements CompleteNfiTransfer {

   private final static Logger LOG = LoggerFactory.getLogger(CompleteNfiTransferImpl.class);
   private final BlackPearlClientBuilder clientBuilder;
   private final BlackPearlConfigResource blackPearlConfigResource;
   private final VerdeService verdeService;
   private final CruiseResource cruiseResource;
   private final ExportingTapes exportingTapes;
   private final LibraryService libraryService;

   @Inject
   public CompleteNfiTransferImpl(
         final BlackPearlClientBuilder clientBuilder,
         final BlackPearlConfigResource blackPearlConfigResource,
         final VerdeService verdeService,
         final CruiseResource cruiseResource,
         final ExportingTapes exportingTapes,
         final LibraryService libraryService) {
      this.clientBuilder = clientBuilder;
      this.blackPearlConfigResource = blackPearlConfigResource;
      this.verdeService = verdeService;
      this.cruiseResource = cruiseResource;
      this.exportingTapes = exportingTapes;
      this.libraryService = libraryService;
   }

   @Override
   public void completeTransfer(final Cruise cruise) {
      // Reassigned whenever a phase returns a newly saved copy, so each later step starts from the
      // latest status.
      Cruise currentCruise = cruise;
      try {
         if (currentCruise.getStatus() == Cruise.Status.DECONFIGURING_TRANSFER) {
            LOG.info(
                  "The server was restarted attempting to de-configure the nfi transfers, continuing from this point");
            currentCruise = deconfigureNfi(currentCruise);
         } else if (currentCruise.getStatus() != Cruise.Status.PREPARE_TAPE_LIBRARY) {
            // On a restart at TRANSFERRING_DATA_TO_BLACK_PEARL or WRITING_TO_TAPE, jobs still
            // active on the bucket are reused and tracked rather than started again.
            final List<ActiveJob> jobsToWatch = this.getOrCreateNfiJobs(currentCruise);
            // An empty list here comes from startNfiTransfer finding no active NFI job to wait
            // for, so tracking is skipped and NFI is deconfigured at once.
            if (!Guard.isNullOrEmpty(jobsToWatch)) {
               this.registerNotifications(jobsToWatch);
               LOG.info("Starting job tracking for new NFI transfers");
               currentCruise = startJobTracking(currentCruise);
            } else {
               LOG.info(
                     "Detected an empty nfi job.  De-configuring and moving on to next phase.");
               currentCruise = this.deconfigureNfi(currentCruise);
            }
         }

         // Notify the tape library to save the state of all tapes
         this.getClient()
               .forceTapeEnvironmentRefreshSpectraS3(new ForceTapeEnvironmentRefreshSpectraS3Request());
         // The tape list is fetched through a second client built by getClient and is saved before
         // the cruise reaches PREPARE_TAPE_LIBRARY.
         final GetTapesSpectraS3Response
               getTapesSpectraS3Response =
               this.getClient().getTapesSpectraS3(new GetTapesSpectraS3Request());
         this.exportingTapes.saveCurrentTapeInventory(getTapesSpectraS3Response.getTapeListResult()
                                                            .getTapes());

         // Clear the statuses saved in memory, this will force the library service to write appropriate statuses
         this.libraryService.clearStatus();

         // Update the status, the rest of these calls will wait for the tape state to change
         currentCruise = updateCruiseState(currentCruise, Cruise.Status.PREPARE_TAPE_LIBRARY);

         // Ensure we quiesce all tape partitions so that the tapes remain in the same state
         // while we write them
         this.quiesceAllTapePartitions();
         LOG.info(
               "All tasks related to ending the nfi transfers have completed, updating to WAITING_FOR_EXPORT");
         // The returned copy is dropped because WAITING_FOR_EXPORT is the last status set here,
         // and exportTapes starts from it.
         updateCruiseState(currentCruise, Cruise.Status.WAITING_FOR_EXPORT);
      } catch (final Exception ex) {
         // Every failure from the phases, including RuntimeExceptions from the helpers, ends here
         // and is only logged. The cruise keeps its last saved status for the next start to resume
         // from.
         LOG.error("Encountered an error when attempting to process the end of a currentCruise", ex);
      }
   }

   /**
    * Requests quiescing for partitions reporting NO, then blocks with no time limit until no
    * partition reports NO or PENDING. Each poll requests it again for a partition still at NO,
    * as after a failed request.
    */
   private void quiesceAllTapePartitions() throws IOException {
      LOG.info("Quiescing all tape partitions");
      final Ds3Client client = this.getClient();
      // Counts partitions still at NO or PENDING in the listing taken after the sleep; the loop
      // ends only when the count is zero.
      long unquiescedCount;
      do {
         final GetTapePartitionsSpectraS3Response
               tapePartitionsSpectraS3 =
               client.getTapePartitionsSpectraS3(new GetTapePartitionsSpectraS3Request());
         // Only NO gets a request. A partition already PENDING is left alone and just waited on.
         tapePartitionsSpectraS3.getTapePartitionListResult().getTapePartitions()
               .stream()
               .filter(tapePartition -> tapePartition.getQuiesced() == Quiesced.NO)
               .forEach(tapePartition -> {
                  LOG.info("Quiesing tape partition: {}", tapePartition.getName());
                  // A failed request is logged and the loop moves on, so the remaining partitions
                  // still get theirs; the next poll requests it again.
                  try {
                     client.modifyTapePartitionSpectraS3(
                           new ModifyTapePartitionSpectraS3Request(
                                 tapePartition.getId().toString()).withQuiesced(
                                 Quiesced.PENDING));
                  } catch (final IOException e) {
                     LOG.error("Failed to quiesce tape partition: " + tapePartition.getId().toString(),
                               e);
                  }

               });

         LOG.info("Finished quiescing all tape partitions");
         try {
            LOG.info("Waiting for tape library to finish quiescing the tape partition");
            // The do-while sleeps at least once, so the method takes 10 s or more even when every
            // partition is already quiesced.
            Thread.sleep(1000 * 10);
         } catch (final InterruptedException e) {
            // The interrupt ends the end of the cruise, its saved status kept for the next start.
            LOG.warn("Sleep for quiesce polling was interrupted");
            Thread.currentThread().interrupt();
            throw new RuntimeException("Quiesce polling was interrupted", e);
         }
         // A fresh listing is needed because the one above was taken before the requests were
         // sent.
         unquiescedCount =
               client.getTapePartitionsSpectraS3(new GetTapePartitionsSpectraS3Request())
                     .getTapePartitionListResult().getTapePartitions()
                     .stream()
                     .filter(tapePartition -> tapePartition.getQuiesced() == Quiesced.NO
                                              || tapePartition.getQuiesced() == Quiesced.PENDING)
                     .count();
      } while (unquiescedCount != 0);

      LOG.info("All tape partitions have been quiesced");
   }

   private void registerNotifications(final List<ActiveJob> jobsToWatch) {
      LOG.warn("Registering for jobs to complete has not been implemented yet");
   }

   /**
    * Reuses jobs already active on the cruise bucket, so a resumed run keeps tracking them. New
    * transfers are started only when none exist.
    */
   private List<ActiveJob> getOrCreateNfiJobs(final Cruise cruise) {
      final List<ActiveJob> jobsToWatch = this.getActiveNfiJobs(cruise);
      logActiveJobs(jobsToWatch);

      if (Guard.isNullOrEmpty(jobsToWatch)) {
         return this.startNfiTransfer(cruise);
      }

      return jobsToWatch;
   }

   /**
    * Starts NFI transfers, then polls every 5 s until the bucket shows an active job and returns
    * those jobs. It returns an empty list as soon as activeNfiJob answers false for the data-port
    * URL.
    */
   private List<ActiveJob> startNfiTransfer(final Cruise cruise) {
      try {
         LOG.info("There were not any active jobs, creating for volumes: {}",
                  this.formattedVolumesString());
         int startNfiRetryCounter = 0;
         // Read before the transfers start and passed unchanged to every activeNfiJob check below.
         final int lastVerdeMessage = this.verdeService.getLastMessageId();
         LOG.info("Last message id: " + lastVerdeMessage);
         this.verdeService.startNfiTransfers();
         while (Guard.isNullOrEmpty(this.getActiveNfiJobs(cruise))) {
            // The counter grows by one per 5 s sleep, so the start is sent again on the 62nd
            // check, 61 × 5 = 305 s after the first, and then every 305 s while no job appears.
            if (startNfiRetryCounter > 60) {
               startNfiRetryCounter = 0;
               this.verdeService.startNfiTransfers();
            }
            // Checked only while the bucket still has no active job. A false answer returns an
            // empty list, which completeTransfer treats as nothing to track.
            if (!this.verdeService
                  .activeNfiJob(blackPearlConfigResource.getBlackPearlConfig().getDataPort().getUrl(),
                                lastVerdeMessage)) {
               LOG.info("The NFI job did not have any data to transfer for volumes: {}",
                        this.formattedVolumesString());
               return Collections.emptyList();
            }
            LOG.info("Sleeping to let NFI start transferring for volumes: {}",
                     this.formattedVolumesString());
            try {
               Thread.sleep(1000 * 5);
            } catch (final InterruptedException e) {
               LOG.warn("The wait while NFI starts was interrupted");
               Thread.currentThread().interrupt();
               throw new RuntimeException("The wait while NFI starts was interrupted", e);
            }
            startNfiRetryCounter += 1;
         }
         LOG.info("Detected active jobs");
         // The loop test discards its list, so the jobs are requested once more in order to return
         // them.
         return this.getActiveNfiJobs(cruise);
      } catch (final Exception e) {
         // Every failure, including the interrupt's RuntimeException, is wrapped again.
         // completeTransfer's catch then logs it, and the status stays where it was.
         throw new RuntimeException("Failed to start an nfi transfer", e);
      }
   }

   /**
    * Joins volume names for log lines; for example, volumes named a and b give "a, b". An
    * IOException from getVolumes stops the calling phase.
    */
   private String formattedVolumesString() throws IOException {
      return this.verdeService.getVolumes().stream().map(Volume::getName)
            .collect(Collectors.joining(", "));
   }

   /**
    * Polls every 10 s until the cruise bucket has no active jobs, then deconfigures NFI. The loop
    * exits only through that break or an exception; an interrupt during the sleep keeps the
    * thread's flag and ends it with an exception.
    */
   private Cruise startJobTracking(final Cruise cruise) {
      Cruise currentState = cruise;
      try {
         while (true) {
            LOG.info("Polling for job status");
            final List<ActiveJob> jobsToWatch = this.getActiveNfiJobs(currentState);
            if (Guard.isNullOrEmpty(jobsToWatch)) {
               currentState = this.deconfigureNfi(cruise);
               break;
            }

            try {
               // The status is updated before the sleep, so the saved cruise shows WRITING_TO_TAPE
               // as soon as all data is cached.
               currentState = updateNfiTransferStatus(currentState, jobsToWatch);
               LOG.info("Waiting for ({}) jobs to finish", jobsToWatch.size());
               Thread.sleep(1000 * 10);
            } catch (final InterruptedException e) {
               LOG.info("Job tracking thread interrupted", e);
               Thread.currentThread().interrupt();
               throw new RuntimeException("Job tracking was interrupted", e);
            }
         }
      } catch (final Throwable t) {
         // Any Throwable, even an Error, is logged and rethrown as a RuntimeException, which
         // completeTransfer's catch logs a second time.
         LOG.error("Encountered an error processing the end of cruise", t);
         throw new RuntimeException(
               "Encountered an error processing the end of a cruise", t);
      }
      LOG.info("Returning from job tracking thread");
      return currentState;
   }

   /**
    * The move to WRITING_TO_TAPE needs every job fully cached. Jobs at 100/100 and 40/100 bytes
    * keep the status, while both at 100/100 change it.
    */
   private Cruise updateNfiTransferStatus(
         final Cruise cruise, final List<ActiveJob> jobsToWatch
   ) {
      // Only TRANSFERRING_DATA_TO_BLACK_PEARL is checked, so after the move later polls return the
      // cruise unchanged.
      if (cruise.getStatus() == Cruise.Status.TRANSFERRING_DATA_TO_BLACK_PEARL) {
         final boolean transferringToTapes = jobsToWatch.stream()
               .allMatch(activeJob -> activeJob.getOriginalSizeInBytes() == activeJob
                     .getCachedSizeInBytes());
         if (transferringToTapes) {
            return updateCruiseState(cruise, Cruise.Status.WRITING_TO_TAPE);
         }
      }
      return cruise;
   }

   /**
    * DECONFIGURING_TRANSFER is saved before NFI is turned off, so a restart during this step
    * re-enters completeTransfer's first branch and runs it again.
    */
   private Cruise deconfigureNfi(final Cruise cruise) {
      try {
         final Cruise updatedCruise = updateCruiseState(cruise, Cruise.Status.DECONFIGURING_TRANSFER);
         LOG.info("De-configuring NFI for volumes: {}", this.formattedVolumesString());
         this.verdeService.deconfigureAllNfiConfigs();
         return updatedCruise;
      } catch (final Exception e) {
         throw new RuntimeException("Failed to disable nfi on every volume", e);
      }
   }

   /**
    * Changes and saves a dup(), leaving the passed cruise as it was. Callers carry the returned
    * copy forward to see the new status.
    */
   private Cruise updateCruiseState(final Cruise cruise, final Cruise.Status status) {
      LOG.info("Updating cruise state from {} to {}", cruise.getStatus(), status);
      final Cruise dup = cruise.dup();
      dup.setStatus(status);
      this.cruiseResource.setCruise(dup);
      return dup;
   }

   @Override
   public void updateFromNotification() {
      LOG.info("updating from notification not implemented yet");
   }

   /**
    * Filters active jobs by passing the cruise's bucket name as the bucket id. A failure in
    * building the client or in the request becomes a RuntimeException.
    */
   private List<ActiveJob> getActiveNfiJobs(final Cruise cruise) {
      LOG.info("Getting the list of active jobs for the cruise bucket");
      try {
         final Ds3Client client = this.getClient();
         final GetActiveJobsSpectraS3Response
               activeJobsSpectraS3 =
               client.getActiveJobsSpectraS3(new GetActiveJobsSpectraS3Request().withBucketId(
                     cruise.getBucketName()));
         return activeJobsSpectraS3.getActiveJobListResult().getActiveJobs();
      } catch (final Exception e) {
         throw new RuntimeException("Could not create the ds3client instance", e);
      }
   }

   /**
    * Builds a new client on each call from the data-port config read at that moment.
    */
   private Ds3Client getClient() {
      return this.clientBuilder
            .createDataPortClient(this.blackPearlConfigResource.getBlackPearlConfig().getDataPort());
   }

   /**
    * Each line is built with String.format before it reaches the logger, one line per job.
    */
   private static void logActiveJobs(final List<ActiveJob> activeJobs) {
      activeJobs.forEach(job -> LOG.info(String.format("Active Job: %s | Size: %d | BytesInCache: %d",
                                                       job.getName(),
                                                       job.getOriginalSizeInBytes(),
                                                       job.getCachedSizeInBytes())));
   }
}
