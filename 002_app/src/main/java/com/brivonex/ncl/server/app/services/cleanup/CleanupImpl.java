/*
 * Deletes buckets on the storage appliance whose tapes are all ejected and have gone unmodified
 * for longer than a given age. clearExports builds one client from the configured data port and
 * lists every bucket. It streams them through three filters in order: the name prefix, the ongoing
 * cruise's bucket, then a per-bucket tape query that checks tape state and age. Surviving buckets
 * are force-deleted, and each of their tapes is then removed as permanently lost. A failed bucket
 * listing ends the run; a failed tape query only excludes its bucket, and a failed tape delete
 * does not stop the others.
 */
package com.brivonex.ncl.server.app.services.cleanup;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.spectrads3.DeleteBucketSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.DeletePermanentlyLostTapeSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetBucketsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetBucketsSpectraS3Response;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Response;
import com.brivonex.ds3client.models.Bucket;
import com.brivonex.ds3client.models.TapeList;
import com.brivonex.ds3client.models.TapeState;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlClientBuilder;
import com.brivonex.ncl.server.app.services.blackpearl.BlackPearlConfigResource;
import com.brivonex.ncl.server.app.services.cruise.Cruise;
import com.brivonex.ncl.server.app.services.cruise.CruiseService;

import java.io.IOException;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanupImpl implements Cleanup {
	private final static Logger LOG = LoggerFactory.getLogger(CleanupImpl.class);
	private final CruiseService cruiseService;
	private final BlackPearlClientBuilder builder;
	private final BlackPearlConfigResource blackPearlConfigResource;

	@Inject
	public CleanupImpl(
			final CruiseService cruiseService,
			final BlackPearlClientBuilder builder,
			final BlackPearlConfigResource blackPearlConfigResource) {
		this.cruiseService = cruiseService;
		this.builder = builder;
		this.blackPearlConfigResource = blackPearlConfigResource;
	}

	@Override
	public void clearAllExports() {
		// Uses a one-second age, so any bucket whose tapes are all ejected and were last modified
		// more than one second ago qualifies.
		clearExports(1, TimeUnit.SECONDS);
	}

	@Override
	public void clearExports(final long age, final TimeUnit timeUnit) {
		// One client serves the whole run and is passed to each filter and to deleteBucket.
		final Ds3Client client = createClient();
		try {
			final GetBucketsSpectraS3Response buckets = client.getBucketsSpectraS3(new GetBucketsSpectraS3Request());
			// Stream filters run per bucket in order, so the network tape query in the age filter
			// is issued only for buckets that passed the name and cruise checks.
			buckets.getBucketListResult()
					.getBuckets()
					.stream()
					.filter(CleanupImpl::filterNonSpectraBuckets)               //skip buckets whose name starts with spectra-
					.filter(b -> filterNonCruiseBuckets(cruiseService, b))      //skip the bucket of the current ongoing cruise
					.filter(b -> filterBucketsMatchingAge(client, b, age, timeUnit))//keep buckets whose tapes are all exported and last modified longer ago than the given age
					.forEach(b -> deleteBucket(client, b));                     //for all buckets passing the filters, delete the bucket and its tapes
		} catch (final IOException e) {
			// Only the bucket listing can throw here, because the filters and deleteBucket catch
			// their own IOExceptions, so reaching this means nothing was deleted.
			LOG.error("We could not communicate with the black pearl", e);
		}
	}

	/**
	 * Case-insensitive, so 'Spectra-Logs' and 'SPECTRA-x' are both excluded, while names without
	 * the prefix pass.
	 */
	static boolean filterNonSpectraBuckets(final Bucket bucket) {
		return !bucket.getName().toLowerCase().startsWith("spectra-");
	}

	/**
	 * Returns true only when every tape listed for the bucket is EJECTED and older than the age.
	 * allMatch is true on an empty list, so a bucket with no tapes qualifies. A failed query
	 * returns false and keeps the bucket.
	 */
	static boolean filterBucketsMatchingAge(final Ds3Client client, final Bucket bucket, final long age, final TimeUnit timeUnit) {
		try {
			final TapeList tapeListResult =
					client.getTapesSpectraS3(new GetTapesSpectraS3Request().withBucketId(bucket.getId().toString()))
							.getTapeListResult();
			final boolean allExportedAndOlder = tapeListResult.getTapes()
					.stream()
					.allMatch(tape ->
							tape.getState() == TapeState.EJECTED && olderThan(tape.getLastModified(), age, timeUnit)
					);
			if (allExportedAndOlder) {
				return true;
			} else {
				LOG.info("Bucket {} is not a candidate to be deleted", bucket.getName());
				return false;
			}
		} catch (final IOException e) {
			LOG.error("Failed to get tape information for bucket " + bucket.getName(), e);
			return false;
		}
	}

	/**
	 * Compares whole seconds. With age 30 DAYS, ageInSeconds is 2,592,000, and the tape qualifies
	 * only if strictly more seconds than that have passed since lastModified; an exactly equal
	 * difference does not count. For a non-negative age, a lastModified in the future gives a
	 * negative diff and never qualifies.
	 */
	static boolean olderThan(final Date lastModified, final long age, final TimeUnit timeUnit) {
		final long currentEpoch = Instant.now().getEpochSecond();
		final long lastModifiedEpoch = lastModified.toInstant().getEpochSecond();
		final long diff = currentEpoch - lastModifiedEpoch;
		final long ageInSeconds = TimeUnit.SECONDS.convert(age, timeUnit);
		return ageInSeconds < diff;
	}

	/**
	 * Keeps the bucket unless a cruise exists, its status is not NONE, and its bucket name matches
	 * ignoring case. Any other status, EXPORTED included, still protects the bucket. getCruise is
	 * called once for each bucket tested.
	 */
	static boolean filterNonCruiseBuckets(final CruiseService cruiseService, final Bucket bucket) {
		final Cruise cruise = cruiseService.getCruise();//retrieve the current cruise

		if(cruise != null) {
			if (cruise.getStatus() != Cruise.Status.NONE) {
				if (cruise.getBucketName().equalsIgnoreCase(bucket.getName())) {
					// we are not going to delete this bucket because it is used by the current cruise, which is ongoing
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The tape list is fetched before the forced bucket delete so the tape ids are still known
	 * afterwards. If that fetch fails, or the delete itself throws, no tapes are deleted.
	 */
	private void deleteBucket(final Ds3Client client, final Bucket bucket) {
		LOG.info("Deleting bucket: {}", bucket.getName());

		try {
			final GetTapesSpectraS3Response tapesSpectraS3 = client.getTapesSpectraS3(new GetTapesSpectraS3Request().withBucketId(bucket.getId().toString()));
			client.deleteBucketSpectraS3(new DeleteBucketSpectraS3Request(bucket.getName()).withForce(true));

			// Each tape is deleted in its own try, so one failure is logged and the remaining
			// tapes are still attempted.
			tapesSpectraS3.getTapeListResult().getTapes().forEach(tape -> {
				LOG.info("Deleting tape: {}", tape.getBarCode());
				try {
					client.deletePermanentlyLostTapeSpectraS3(
							new DeletePermanentlyLostTapeSpectraS3Request(tape.getId().toString())
					);
				} catch (IOException e) {
					LOG.error("Failed to delete tape", e);
				}
			});
		} catch (final IOException e) {
			LOG.error("Could not get the list of tapes for the bucket we're about to delete", e);
		}
	}

	/**
	 * Reads the data port configuration each time a run starts rather than once at construction.
	 */
	private Ds3Client createClient() {
		return builder.createDataPortClient(blackPearlConfigResource.getBlackPearlConfig().getDataPort());
	}
}
