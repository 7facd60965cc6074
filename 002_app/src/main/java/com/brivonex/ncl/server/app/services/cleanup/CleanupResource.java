/*
 * Runs the exported-bucket cleanup on a background schedule tied to the application lifecycle:
 * start schedules the task, and stop cancels it and shuts the executor down. Each run reads the
 * cruise defaults and passes the configured delete delay as an age in days to clearExports, so a
 * delay of 30 means tapes must be untouched for more than 30 days.
 */
package com.brivonex.ncl.server.app.services.cleanup;

import com.brivonex.ncl.server.app.responses.CruiseDefaults;
import com.brivonex.ncl.server.app.services.cruise.CruiseDefaultsResource;

import io.dropwizard.lifecycle.Managed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanupResource implements Managed {

	private final Logger LOG = LoggerFactory.getLogger(CleanupResource.class);
	private final ScheduledExecutorService scheduler;
	private final Cleanup cleanup;
	private final CruiseDefaultsResource cruiseDefaultsResource;

	private ScheduledFuture<?> scheduledFuture = null;

	@Inject
	public CleanupResource(
			final Cleanup cleanup,
			final CruiseDefaultsResource cruiseDefaultsResource) {
		this.cleanup = cleanup;
		scheduler = Executors.newScheduledThreadPool(2);
		this.cruiseDefaultsResource = cruiseDefaultsResource;
	}

	@Override
	public void start() throws Exception {
		LOG.info("Starting the exported bucket check");
		// The first run comes ten minutes after start, then each later run ten minutes after the
		// previous one finishes, so runs never overlap.
		scheduledFuture = scheduler.scheduleWithFixedDelay(() -> {
			LOG.info("Checking for exported buckets to delete");
			try {
				final CruiseDefaults defaults = cruiseDefaultsResource.getDefaults();
				if(defaults == null) {
					LOG.warn("The cruise defaults is null.  Not checking for buckets that need to be deleted");
				} else {
					cleanup.clearExports(defaults.getExportedCruiseDeleteDelay(), TimeUnit.DAYS);
				}
			} catch (final Throwable t) {
				LOG.error("Encountered an error when checking to see if there are buckets that need to be deleted", t);
			}
		}, 10, 10, TimeUnit.MINUTES);

	}

	@Override
	public void stop() throws Exception {
		LOG.info("Stopping the exported bucket check");
		if(scheduledFuture != null) {
			// Passing false lets a run already in progress finish instead of interrupting it.
			scheduledFuture.cancel(false);
		}
		scheduler.shutdown();
	}
}
