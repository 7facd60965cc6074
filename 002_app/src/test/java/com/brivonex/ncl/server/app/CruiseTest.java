package com.brivonex.ncl.server.app;

import com.brivonex.ds3client.commands.HeadBucketRequest;
import com.brivonex.ds3client.commands.HeadBucketResponse;
import com.brivonex.ds3client.commands.spectrads3.GetBucketsSpectraS3Request;
import com.brivonex.ncl.appliances.Settings;
import com.brivonex.ncl.common.BlackPearlSystemResponse;
import com.brivonex.ncl.common.Volume;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starting a cruise and what a cruise in progress allows, with the server configured against the
 * appliances' stand-in.
 */
public class CruiseTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ApplianceFixture fixture;
    private static TestServer server;
    private static String dataPolicy;

    @BeforeClass
    public static void configure() throws Exception {
        fixture = new ApplianceFixture(new Settings().blackPearlAddress("127.0.0.13").verdeAddress("127.0.0.14"),
                folder.newFolder("config").toPath());
        server = fixture.server;
        dataPolicy = fixture.configureBlackPearl();
        fixture.configureVerde();
    }

    @AfterClass
    public static void stop() {
        fixture.stop();
    }

    @After
    public void noCruiseLeft() throws Exception {
        server.call("DELETE", "/api/cruise?force=true", null);
    }

    @Test
    public void startCruise() throws Exception {
        assertEquals(400, server.call("POST", "/api/cruise", "{\"name\":\"Survey\",\"duration\":0}").status);
        final JsonNode first = start("{\"name\":\"Survey\",\"duration\":30}");
        assertEquals("IN_PROGRESS", first.path("status").asText());
        final String bucket = first.path("bucketName").asText();
        assertTrue(bucket, bucket.matches("Survey_\\d{4}(-\\d\\d){5}"));
        assertEquals(HeadBucketResponse.Status.EXISTS, fixture.blackPearl().headBucket(new HeadBucketRequest(bucket)).getStatus());
        assertTrue(fixture.blackPearl().getBucketsSpectraS3(new GetBucketsSpectraS3Request()).getBucketListResult()
                .getBuckets().stream().anyMatch(b -> b.getName().equals(bucket) && b.getDataPolicyId().toString().equals(dataPolicy)));
        final String system = nfiSystem(bucket, true);
        assertEquals(409, server.call("POST", "/api/cruise", "{\"name\":\"Other\",\"duration\":5}").status);

        // A later cruise, with the default name, reuses the system the first one registered
        assertEquals(204, server.call("DELETE", "/api/cruise?force=true", null).status);
        final JsonNode second = start("{\"name\":\"\",\"duration\":5}");
        assertEquals("Server_Default_Cruise_Name", second.path("name").asText());
        assertTrue(second.path("bucketName").asText().startsWith("Server_Default_Cruise_Name_"));
        assertEquals(system, nfiSystem(second.path("bucketName").asText(), true));
    }

    @Test
    public void configurationIsLockedDuringACruise() throws Exception {
        start("{\"name\":\"Locked\",\"duration\":5}");
        final String blackPearl = fixture.blackPearlConfig(null);
        final String verde = fixture.verdeConfig("[{\"id\":\"v1\"}]");
        for (final String[] call : new String[][]{{"POST", "/api/blackpearl/config", blackPearl},
                {"PUT", "/api/blackpearl/config", blackPearl}, {"DELETE", "/api/blackpearl/config", null},
                {"POST", "/api/verde/config", verde}, {"PUT", "/api/verde/config", verde},
                {"DELETE", "/api/verde/config", null}, {"POST", "/api/blackpearl/dataPolicies", null}}) {
            assertEquals(call[0] + " " + call[1], 400, server.call(call[0], call[1], call[2]).status);
        }
        assertEquals(2, server.get("/api/verde/config").json().path("nfiVolumes").size());
    }

    @Test
    public void forceDeleteRemovesTheCruiseAndItsBucket() throws Exception {
        final String bucket = start("{\"name\":\"Forced\",\"duration\":5}").path("bucketName").asText();
        assertEquals(204, server.call("DELETE", "/api/cruise?force=true", null).status);
        assertEquals(404, server.get("/api/cruise").status);
        assertEquals(HeadBucketResponse.Status.DOESNTEXIST,
                fixture.blackPearl().headBucket(new HeadBucketRequest(bucket)).getStatus());
        nfiSystem(bucket, false);
    }

    @Test
    public void refreshTapeInventory() throws Exception {
        assertEquals(202, server.call("POST", "/api/tapes", null).status);
        final TestServer unconfigured = new TestServer(folder.newFolder().toPath()).start();
        try {
            assertEquals(412, unconfigured.call("POST", "/api/tapes", null).status);
            assertEquals(401, unconfigured.as("spectra", "wrong").call("POST", "/api/tapes", null).status);
        } finally {
            unconfigured.stop();
        }
    }

    private static JsonNode start(final String newCruise) throws Exception {
        final TestServer.Reply reply = server.call("POST", "/api/cruise", newCruise);
        assertEquals(reply.text, 201, reply.status);
        return reply.json();
    }

    /**
     * Both configured volumes' NFI points at the bucket and at the one system registered in the
     * Verde, enabled or not; returns that system's id.
     */
    private static String nfiSystem(final String bucket, final boolean enabled) throws Exception {
        final List<BlackPearlSystemResponse> systems = fixture.verde().getSystems().execute().body().getSystems();
        assertEquals(1, systems.size());
        for (final String id : new String[]{"v1", "v2"}) {
            final Volume volume = fixture.verde().getVolume(id).execute().body().getVolume();
            assertEquals(bucket, volume.getNfiVolumePolicyBucketId());
            assertEquals(systems.get(0).getId(), volume.getNfiVolumePolicyNfiSystemId());
            assertEquals(enabled, volume.getNfiVolumePolicyEnabled());
        }
        return systems.get(0).getId();
    }
}
