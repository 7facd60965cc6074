/*
 * Keeps a cached snapshot of library statistics for the active cruise and refreshes it from a
 * recurring task started in the constructor. Each run reads the black pearl configuration and the
 * cruise, then queries the tape list, the completed jobs and the active jobs in parallel, and
 * combines them into a LibraryStatus. The snapshot is written under the write lock of a
 * ResourceLock and read under its read lock. getLibraryStatus returns whatever the last run or
 * clearStatus left, which may be null.
 */
package com.brivonex.ncl.server.app.services.library;

import com.google.common.collect.ImmutableList;
import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.spectrads3.GetActiveJobsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetActiveJobsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetCompletedJobsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetCompletedJobsSpectraS3Response;
import com.brivonex.ds3client.models.CompletedJob;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.services.RecurringSchedulerResource;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilder;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResource;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseResource;
import com.brivonex.ncl.server.app.services.tapes.TapeService;
import com.brivonex.ncl.server.app.utils.ResourceLock;
import com.brivonex.ncl.util.Guard;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a singleton the constructor runs once per injector, so only one recurring refresh task is
 * registered.
 */
@Singleton
public class LibraryServiceImpl implements LibraryService {

    private static final Logger LOG = LoggerFactory.getLogger(LibraryServiceImpl.class);

    private final BlackPearlClientBuilder clientBuilder;
    private final BlackPearlConfigResource blackPearlConfigResource;
    private final CruiseResource cruiseResource;

    /**
     * Locks access to the library status
     */
    private final ResourceLock resourceLock;

    private final TapeService tapeService;

    @Inject
    public LibraryServiceImpl(final BlackPearlClientBuilder clientBuilder,
                              final BlackPearlConfigResource blackPearlConfigResource,
                              final CruiseResource cruiseResource,
                              final RecurringSchedulerResource recurringSchedulerResource,
                              final TapeService tapeService) {
        resourceLock = new ResourceLock();
        this.clientBuilder = clientBuilder;
        this.blackPearlConfigResource = blackPearlConfigResource;
        this.cruiseResource = cruiseResource;
        this.tapeService = tapeService;

        // The task is handed to the scheduler with the arguments 0, 1 and TimeUnit.MINUTES. Every
        // failure is logged inside it rather than thrown out of the task body.
        recurringSchedulerResource.scheduleRecurringTask(() -> {
            try {
                LOG.info("Attempting to get statistics from black pearl");
                // computeStats returns null when the black pearl or the cruise is missing or a
                // query fails, and that null is still stored below, so the cached status stays
                // null until a later run succeeds.
                final LibraryStatus stats = computeStats();
                LOG.info("Caching library gathered from black pearl");

                try {
                    // The snapshot is computed before taking the lock, so readers wait only for
                    // the assignment and not for the network calls.
                    resourceLock.writeLock(() -> {
                        libraryStatus = stats;
                        return stats;
                    });
                } catch (final Exception e) {
                    LOG.error("Encountered an unexpected exception when attempting to update the statistics", e);
                }
            } catch (final Throwable t) {
                LOG.error("Failed to collect latest data on the tape library", t);
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    /**
     * Returns null and logs why when there is no configuration with a data port, no cruise, or a
     * failure while waiting; otherwise it builds a status from the three parallel queries.
     */
    private LibraryStatus computeStats() {
        final BlackPearlConfig blackPearlConfig = blackPearlConfigResource.getBlackPearlConfig();
        if (blackPearlConfig == null || blackPearlConfig.getDataPort() == null) {
            LOG.info("The black pearl has not been configured, so we cannot gather any statistics");
            return null;
        }

        final Cruise cruise = cruiseResource.getCruise();
        if (cruise == null) {
            LOG.info("Without an active cruise statistics cannot be gathered");
            return null;
        }

        final Ds3Client client = clientBuilder.createDataPortClient(blackPearlConfig.getDataPort());

        // The three supplyAsync calls start at once on the common fork-join pool, and the get
        // calls below wait for them one at a time.
        final CompletableFuture<ImmutableList<CruiseTape>> tapeList = getTapesFuture(cruise, client);
        final CompletableFuture<String> lastArchive = getLastArchiveFuture(cruise, client);
        final CompletableFuture<Boolean> currentlyArchiving = getCurrentlyArchiving(cruise, client);

        //Populate the response
        try {
            // The total is the sum of each tape's used size, e.g. tapes using 600 and 250 bytes
            // give 850; an empty tape list gives 0.
            final ImmutableList<CruiseTape> cruiseTapes = tapeList.get();
            return new LibraryStatus(
                    currentlyArchiving.get(),
                    lastArchive.get(),
                    cruiseTapes.stream().mapToLong(CruiseTape::getSize).sum(),
                    cruiseTapes
            );
        } catch (InterruptedException | ExecutionException e) {
            // ExecutionException carries any exception thrown inside one of the tasks, such as a
            // runtime exception from the tape service.
            LOG.error("Failed to get the statistics from the black pearl", e);
            return null;
        }
    }

    private CompletableFuture<Boolean> getCurrentlyArchiving(final Cruise cruise, final Ds3Client client) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                final GetActiveJobsSpectraS3Response activeJobsSpectraS3 = client.getActiveJobsSpectraS3(
                        new GetActiveJobsSpectraS3Request().withBucketId(cruise.getBucketName()));
                return Guard.isNotNullAndNotEmpty(activeJobsSpectraS3.getActiveJobListResult().getActiveJobs());
            } catch (final IOException e) {
                LOG.error("Failed to determine if there is currently an active archive", e);
                return null;
            }
        });
    }

    /**
     * Yields the completion time of the bucket's most recent completed job as a string, or null
     * when there are no completed jobs or the query fails.
     */
    private CompletableFuture<String> getLastArchiveFuture(final Cruise cruise, final Ds3Client client) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                final GetCompletedJobsSpectraS3Response completedJobsSpectraS3 =
                        client.getCompletedJobsSpectraS3(
                                new GetCompletedJobsSpectraS3Request().withBucketId(cruise.getBucketName()));
                // Negating the comparison sorts completion times newest first, so findFirst picks
                // the latest; e.g. jobs finished at t1 and a later t2 yield t2.
                final Optional<CompletedJob> completedJob =
                        completedJobsSpectraS3.getCompletedJobListResult().getCompletedJobs().stream()
                                .sorted((o1, o2) -> -1 * o1.getDateCompleted().compareTo(o2.getDateCompleted()))
                                .findFirst();

                return completedJob.map(job ->
                        job.getDateCompleted().toString()).orElse(null);
            } catch (final IOException e) {
                LOG.error("Failed to get the list of completed jobs", e);
                return null;
            }
        });
    }

    private CompletableFuture<ImmutableList<CruiseTape>> getTapesFuture(final Cruise cruise,
                                                                        final Ds3Client client) {
        // Any exception thrown by getTapesForBucket surfaces through this future and reaches
        // computeStats as an ExecutionException.
        return CompletableFuture.supplyAsync(() -> tapeService.getTapesForBucket(client, cruise.getBucketName()));
    }

    /**
     * Holds the last stored snapshot. It is null before the first successful run, after
     * clearStatus, and after a run that found nothing to report.
     */
    private volatile LibraryStatus libraryStatus = null;

    @Override
    public LibraryStatus getLibraryStatus() {
        try {
            // Reading under the read lock returns the value left by the last completed write. A
            // lock failure is logged and rethrown wrapped in a RuntimeException.
            return resourceLock.readLock(() -> libraryStatus);
        } catch (final Exception e) {
            LOG.error("Encountered an unexpected exception when returning statistics", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void clearStatus() {
        try {
            LOG.info("Clearing library status");
            // Stores null under the write lock; the next scheduled run stores a fresh snapshot.
            resourceLock.writeLock(() -> {
                libraryStatus = null;
                return null;
            });
        } catch (final Exception e) {
            LOG.error("Encountered an unexpected exception when clearing statistics", e);
            throw new RuntimeException(e);
        }
    }

}
