/*
 * Runs a single recurring task on a two-thread scheduled pool and tears it down when the
 * application lifecycle stops. scheduleRecurringTask may be called only once; stop then cancels
 * that task and shuts the pool down.
 */
package com.brivonex.ncl.server.app.services;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class RecurringSchedulerResourceImpl implements RecurringSchedulerResource {
    private final static Logger LOG = LoggerFactory.getLogger(RecurringSchedulerResourceImpl.class);

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(2);
    /**
     * Handle of the one scheduled task; a non-null value marks that a task is already registered.
     */
    private ScheduledFuture<?> scheduledFuture;

    public RecurringSchedulerResourceImpl() { }

    @Override
    public void start() throws Exception {
    }

    @Override
    public void stop() throws Exception {
        if (scheduledFuture != null)
        {
            LOG.warn("Stopping the stat collector");
            // Passing true interrupts a run that is in progress instead of letting it finish.
            scheduledFuture.cancel(true);
        }
        else
        {
            LOG.warn("The scheduled future should not be null");
        }

        // The pool is shut down even when no task was scheduled, so nothing more can be submitted.
        scheduler.shutdown();
    }

    @Override
    public void scheduleRecurringTask(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        if (scheduledFuture != null)
        {
            //This restriction could be removed if the implementation changes from a single scheduled future to one that
            // can hold multiple scheduled futures
            throw new RuntimeException("Cannot create more than one stat scheduled task");
        }
        // With a fixed delay each gap runs from the end of one run to the start of the next; for
        // example, initialDelay 5 and delay 60 seconds runs first at 5 s, then 60 s after each run
        // completes.
        scheduledFuture = scheduler.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }
}
