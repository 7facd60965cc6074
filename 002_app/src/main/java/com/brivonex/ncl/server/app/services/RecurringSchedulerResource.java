/*
 * Lifecycle-managed service that runs a task repeatedly after an initial delay, with a fixed gap
 * between runs.
 */
package com.brivonex.ncl.server.app.services;

import io.dropwizard.lifecycle.Managed;

import java.util.concurrent.TimeUnit;

public interface RecurringSchedulerResource extends Managed {
    public void scheduleRecurringTask(Runnable task, long initialDelay, long delay, TimeUnit unit);
}
