package com.brivonex.ncl.server.app;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.commands.HeadBucketRequest;
import com.brivonex.ds3client.commands.HeadBucketResponse;
import com.brivonex.ds3client.commands.spectrads3.GetActiveJobsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetCompletedJobsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapePartitionsSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetTapesSpectraS3Request;
import com.brivonex.ds3client.models.Quiesced;
import com.brivonex.ds3client.models.Tape;
import com.brivonex.ncl.appliances.Settings;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ending cruises against the stand-in. Each end takes half a minute, so the methods run in order
 * and follow the same cruises: the first is ended across a restart, then its tapes, statistics,
 * finish and cleanup are checked, and the next two are ended without and with an NFI job.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndCruiseTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static Path configDir;
    private static ApplianceFixture fixture;
    private static TestServer server;
    private static String firstBucket;
    private static List<Tape> firstTapes;

    @BeforeClass
    public static void configure() throws Exception {
        // A job caches its bytes in 2 s and stays active 12 s more: still active at the server's 10 s poll
        fixture = new ApplianceFixture(new Settings().blackPearlAddress("127.0.0.13").verdeAddress("127.0.0.14")
                .nfiCachingMillis(2000).tapeWritingMillis(12000), configDir = folder.newFolder("config").toPath());
        server = fixture.server;
        fixture.configureBlackPearl();
        fixture.configureVerde();
    }

    @AfterClass
    public static void stop() {
        fixture.stop();
    }

    @Test
    public void a_restartWhileEndingCarriesOnToWaitingForExport() throws Exception {
        firstBucket = start("First");
        server.stop();
        final int port = TestServer.freePort();
        final Process process = TestServer.startProcess(configDir, port, TestServer.freePort(), folder.newFile("process.log"));
        try {
            assertEquals(200, TestServer.callWhenUp(port, "PUT", "/api/cruise?operation=START_END_CRUISE", true).status);
            // Killed while both volumes' jobs run
            for (int i = 0; i < 600 && activeJobs(firstBucket) < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(2, activeJobs(firstBucket));
        } finally {
            process.destroyForcibly().waitFor();
        }
        final String status = server.start().get("/api/cruise").json().path("status").asText();
        assertTrue(status, Arrays.asList("TRANSFERRING_DATA_TO_BLACK_PEARL", "WRITING_TO_TAPE").contains(status));
        statusesUntilWaitingForExport(status);
        assertEquals(2, completedJobs(firstBucket));
        assertNfiOffAndLibraryQuiesced();
    }

    @Test
    public void b_cruiseTapesListTheTapesWritten() throws Exception {
        firstTapes = tapes(firstBucket);
        assertFalse(firstTapes.isEmpty());
        for (final String path : new String[]{"/api/cruise/tapes", "/api/cruise/tapes?refresh=true"}) {
            final JsonNode listed = server.get(path).json();
            assertEquals(firstTapes.size(), listed.size());
            for (int i = 0; i < listed.size(); i++) {
                final Tape tape = firstTapes.get(i);
                assertEquals(tape.getBarCode(), listed.get(i).path("barCode").asText());
                assertEquals(tape.getTotalRawCapacity() - tape.getAvailableRawCapacity(), listed.get(i).path("size").asLong());
                assertEquals(tape.getId().toString(), listed.get(i).path("id").asText());
                assertEquals(tape.getType().name(), listed.get(i).path("type").asText());
            }
        }
        final TestServer noCruise = new TestServer(folder.newFolder().toPath()).start();
        try {
            assertEquals(404, noCruise.get("/api/cruise/tapes").status);
        } finally {
            noCruise.stop();
        }
    }

    @Test
    public void c_statusCarriesTheCruiseAndLibraryStatistics() throws Exception {
        assertEquals(firstBucket, server.get("/api/cruise").json().path("bucketName").asText());
        // The statistics run at start, then every minute
        server.stop();
        server.start();
        JsonNode status = server.get("/api/status").json();
        for (int i = 0; i < 100 && status.path("libraryStatus").isNull(); i++) {
            Thread.sleep(100);
            status = server.get("/api/status").json();
        }
        assertEquals(firstBucket, status.path("cruise").path("bucketName").asText());
        final JsonNode library = status.path("libraryStatus");
        assertEquals(barCodes(firstTapes), library.path("tapesInCruise").findValuesAsText("barCode"));
        assertEquals(firstTapes.stream().mapToLong(t -> t.getTotalRawCapacity() - t.getAvailableRawCapacity()).sum(),
                library.path("totalBytesInCurrentCruise").asLong());
        assertFalse(library.path("lastArchive").asText().isEmpty());
        assertFalse(library.path("currentlyArchiving").asBoolean());
    }

    @Test
    public void d_finishCruiseOnceItsTapesAreEjected() throws Exception {
        final TestServer.Reply refused = server.call("DELETE", "/api/cruise", null);
        assertEquals(412, refused.status);
        assertEquals(barCodes(firstTapes), refused.json().path("tapesNotExported").findValuesAsText("barCode"));
        assertEquals("EXPORT_FAILURE", server.get("/api/cruise").json().path("status").asText());

        firstTapes.forEach(tape -> fixture.appliances.eject(tape.getBarCode()));
        assertEquals(204, server.call("DELETE", "/api/cruise", null).status);
        assertEquals(404, server.get("/api/cruise").status);
        start("Second");
        assertEquals(Quiesced.NO, partitionsQuiesced());
    }

    @Test
    public void e_deleteExportedCruisesKeepsTheCurrentOne() throws Exception {
        // Exported means ejected more than a second ago
        Thread.sleep(2000);
        final String current = server.get("/api/cruise").json().path("bucketName").asText();
        assertEquals(204, server.call("DELETE", "/api/buckets", null).status);
        final Ds3Client blackPearl = fixture.blackPearl();
        assertEquals(HeadBucketResponse.Status.DOESNTEXIST, blackPearl.headBucket(new HeadBucketRequest(firstBucket)).getStatus());
        assertEquals(HeadBucketResponse.Status.EXISTS, blackPearl.headBucket(new HeadBucketRequest(current)).getStatus());
        final List<String> left = barCodes(fixture.appliances.tapes());
        assertEquals(10 - firstTapes.size(), left.size());
        firstTapes.forEach(tape -> assertFalse(left.contains(tape.getBarCode())));
    }

    @Test
    public void f_endCruiseTracksTheTransferToWaitingForExport() throws Exception {
        // Nothing waits on the volumes: no job
        assertEquals(0, fixture.appliances.bytesWaiting("v1") + fixture.appliances.bytesWaiting("v2"));
        final String second = server.get("/api/cruise").json().path("bucketName").asText();
        assertEquals(Arrays.asList("TRANSFERRING_DATA_TO_BLACK_PEARL", "PREPARE_TAPE_LIBRARY", "WAITING_FOR_EXPORT"), end());
        assertEquals(0, completedJobs(second));
        assertNfiOffAndLibraryQuiesced();
        assertEquals(204, server.call("DELETE", "/api/cruise", null).status);

        // The instruments wrote to a volume: one job, tracked while it writes to tape
        final String third = start("Third");
        fixture.appliances.addData("ship-data", 5_000_000_000L);
        assertEquals(Arrays.asList("TRANSFERRING_DATA_TO_BLACK_PEARL", "WRITING_TO_TAPE", "PREPARE_TAPE_LIBRARY",
                "WAITING_FOR_EXPORT"), end());
        assertEquals(1, completedJobs(third));
        assertFalse(tapes(third).isEmpty());
        assertNfiOffAndLibraryQuiesced();
    }

    private static String start(final String name) throws Exception {
        final TestServer.Reply reply = server.call("POST", "/api/cruise", "{\"name\":\"" + name + "\",\"duration\":5}");
        assertEquals(reply.text, 201, reply.status);
        return reply.json().path("bucketName").asText();
    }

    /** Ends the current cruise; the statuses it went through, without the brief DECONFIGURING_TRANSFER. */
    private static List<String> end() throws Exception {
        final TestServer.Reply reply = server.call("PUT", "/api/cruise?operation=START_END_CRUISE", null);
        assertEquals(reply.text, 200, reply.status);
        return statusesUntilWaitingForExport(reply.json().path("status").asText());
    }

    private static List<String> statusesUntilWaitingForExport(final String first) throws Exception {
        final List<String> seen = new ArrayList<>(Arrays.asList(first));
        final long deadline = System.currentTimeMillis() + 60_000;
        while (!seen.contains("WAITING_FOR_EXPORT")) {
            assertTrue("Still " + seen, System.currentTimeMillis() < deadline);
            Thread.sleep(100);
            final String status = server.get("/api/cruise").json().path("status").asText();
            if (!status.equals(seen.get(seen.size() - 1))) {
                seen.add(status);
            }
        }
        seen.remove("DECONFIGURING_TRANSFER");
        return seen;
    }

    private static void assertNfiOffAndLibraryQuiesced() throws Exception {
        for (final String id : new String[]{"v1", "v2"}) {
            assertFalse(fixture.verde().getVolume(id).execute().body().getVolume().getNfiVolumePolicyEnabled());
        }
        assertEquals(Quiesced.YES, partitionsQuiesced());
    }

    private static Quiesced partitionsQuiesced() throws Exception {
        return fixture.blackPearl().getTapePartitionsSpectraS3(new GetTapePartitionsSpectraS3Request())
                .getTapePartitionListResult().getTapePartitions().get(0).getQuiesced();
    }

    private static int activeJobs(final String bucket) throws Exception {
        return fixture.blackPearl().getActiveJobsSpectraS3(new GetActiveJobsSpectraS3Request().withBucketId(bucket))
                .getActiveJobListResult().getActiveJobs().size();
    }

    private static int completedJobs(final String bucket) throws Exception {
        return fixture.blackPearl().getCompletedJobsSpectraS3(new GetCompletedJobsSpectraS3Request().withBucketId(bucket))
                .getCompletedJobListResult().getCompletedJobs().size();
    }

    private static List<Tape> tapes(final String bucket) throws Exception {
        return fixture.blackPearl().getTapesSpectraS3(new GetTapesSpectraS3Request().withBucketId(bucket))
                .getTapeListResult().getTapes();
    }

    private static List<String> barCodes(final List<Tape> tapes) {
        return tapes.stream().map(Tape::getBarCode).collect(Collectors.toList());
    }
}
