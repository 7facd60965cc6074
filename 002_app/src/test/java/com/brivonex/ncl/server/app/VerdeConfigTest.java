/*
 * Exercises the server's Verde endpoints over HTTP. Each test builds a fresh fixture on its own
 * temporary config folder, then creates, replaces and deletes the Verde configuration, checking
 * the stored volume list and the reported state after each step.
 */
package com.brivonex.ncl.server.app;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Verde's configuration, status and volumes through the server's API, against the stand-in.
 */
public class VerdeConfigTest {
    /**
     * Both volumes with their names. The requests send only ids, so a match shows that the stored
     * configuration gained the names.
     */
    private static final String SHARED = "[{\"id\":\"v1\",\"name\":\"ship-data\"},{\"id\":\"v2\",\"name\":\"instruments\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApplianceFixture fixture;
    private TestServer server;

    @Before
    public void start() throws Exception {
        // A new config folder for each test, so no stored configuration carries over between
        // tests.
        fixture = new ApplianceFixture(ApplianceFixture.settings(), folder.newFolder("config").toPath());
        server = fixture.server;
    }

    @After
    public void stop() {
        fixture.stop();
    }

    @Test
    public void configurationIsCheckedStoredUpdatedAndRemoved() throws Exception {
        assertEquals(201, server.call("POST", "/api/verde/config", fixture.verdeConfig(null)).status);
        final TestServer.Reply named = server.call("POST", "/api/verde/config", fixture.verdeConfig("[{\"id\":\"v1\"},{\"id\":\"v2\"}]"));
        // The reply text is the failure message, so a rejection shows its reason.
        assertEquals(named.text, 201, named.status);
        assertEquals(SHARED, server.get("/api/verde/config").json().path("nfiVolumes").toString());
        // Sending only v2 replaces the list instead of adding to it. One volume is left, named
        // from the shares.
        assertEquals(201, server.call("PUT", "/api/verde/config", fixture.verdeConfig("[{\"id\":\"v2\"}]")).status);
        assertEquals("instruments", server.get("/api/verde/config").json().path("nfiVolumes").path(0).path("name").asText());

        final TestServer.Reply unshared = server.call("PUT", "/api/verde/config", fixture.verdeConfig("[{\"id\":\"v3\"}]"));
        assertEquals(400, unshared.status);
        assertTrue(unshared.text, unshared.text.contains("All the volumes must be exposed as shares"));
        // The same configuration with the password value swapped for "wrong".
        final TestServer.Reply wrong = server.call("PUT", "/api/verde/config", fixture.verdeConfig(null).replace(":\"password\"", ":\"wrong\""));
        assertEquals(400, wrong.status);
        assertTrue(wrong.text, wrong.text.contains("Invalid credentials"));
        // Both rejected updates left in place the single volume stored before them.
        assertEquals(1, server.get("/api/verde/config").json().path("nfiVolumes").size());

        assertEquals(204, server.call("DELETE", "/api/verde/config", null).status);
        // After the delete nothing is stored, so reading the configuration gives 404.
        assertEquals(404, server.get("/api/verde/config").status);
    }

    @Test
    public void statusAndSharedVolumes() throws Exception {
        assertState("NOT_CONFIGURED");
        assertEquals(201, server.call("POST", "/api/verde/config", fixture.verdeConfig(null)).status);
        // A stored configuration alone gives the partial state; ONLINE follows after the fixture's
        // own configuring step.
        assertState("PARTIALLY_CONFIGURED");
        assertEquals(SHARED, server.get("/api/verde/volumes").json().toString());
        fixture.configureVerde();
        assertState("ONLINE");
    }

    private void assertState(final String state) throws Exception {
        final TestServer.Reply status = server.get("/api/verde");
        assertEquals(status.text, state, status.json().path("state").asText());
    }
}
