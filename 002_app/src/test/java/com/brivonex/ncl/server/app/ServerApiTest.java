package com.brivonex.ncl.server.app;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What the server does on its own, with no appliance configured: start, auth, admin API, cruise defaults,
 * API documents.
 */
public class ServerApiTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path configDir;
    private TestServer server;

    @Before
    public void startServer() throws Exception {
        configDir = folder.newFolder("config").toPath();
        server = new TestServer(configDir).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startWritesTheDefaultUser() throws Exception {
        final String apiJson = new String(Files.readAllBytes(configDir.resolve("api.json")), "UTF-8");
        assertTrue(apiJson, apiJson.contains("\"username\" : \"spectra\"") && apiJson.contains("\"password\" : \"spectra\""));

        // The default user is the settings file's: another password there is the one that works
        server.stop();
        System.setProperty("dw.defaultCredentials.password", "bridge");
        try {
            server = new TestServer(folder.newFolder("other").toPath()).start();
        } finally {
            System.clearProperty("dw.defaultCredentials.password");
        }
        assertEquals(401, server.get("/api/status").status);
        assertEquals(200, server.as("spectra", "bridge").get("/api/status").status);
    }

    @Test
    public void statusNeedsTheUser() throws Exception {
        final TestServer.Reply status = server.get("/api/status");
        assertEquals(200, status.status);
        final JsonNode json = status.json();
        assertEquals("NOT_CONFIGURED", json.path("blackPearlStatus").path("state").asText());
        assertEquals("NOT_CONFIGURED", json.path("verdeStatus").path("state").asText());
        assertEquals("NONE", json.path("cruise").path("status").asText());

        assertEquals(401, server.as("spectra", "wrong").get("/api/status").status);
    }

    @Test
    public void adminReplacesAndRemovesTheUser() throws Exception {
        assertEquals(200, server.admin("POST", "/admin/api/credentials",
                "{\"credentials\":{\"username\":\"captain\",\"password\":\"bridge\"}}").status);
        assertEquals(401, server.get("/api/status").status);
        assertEquals(200, server.as("captain", "bridge").get("/api/status").status);

        assertEquals(204, server.admin("DELETE", "/admin/api/credentials", null).status);
        assertEquals(401, server.get("/api/status").status);
        assertFalse(Files.exists(configDir.resolve("api.json")));
    }

    @Test
    public void powerWithoutShutdownIsRefused() throws Exception {
        assertEquals(400, server.admin("POST", "/admin/api/power", null).status);
    }

    @Test
    public void cruiseDefaultsAreCheckedAndKept() throws Exception {
        assertEquals("Server_Default_Cruise_Name", server.get("/api/cruise/defaults").json().path("defaultName").asText());

        final TestServer.Reply refused = server.call("PUT", "/api/cruise/defaults",
                "{\"defaultName\":\"\",\"exportedCruiseDeleteDelay\":0}");
        assertEquals(400, refused.status);
        assertEquals(2, refused.json().path("verificationErrors").path("defaults").size());

        assertEquals(201, server.call("PUT", "/api/cruise/defaults",
                "{\"defaultName\":\"Survey\",\"exportedCruiseDeleteDelay\":7}").status);
        server.stop();
        server = new TestServer(configDir).start();
        final JsonNode defaults = server.get("/api/cruise/defaults").json();
        assertEquals("Survey", defaults.path("defaultName").asText());
        assertEquals(7, defaults.path("exportedCruiseDeleteDelay").asInt());
    }

    @Test
    public void noCruiseBeforeTheAppliancesAreConfigured() throws Exception {
        assertEquals(404, server.get("/api/cruise").status);
        final TestServer.Reply created = server.call("POST", "/api/cruise", "{\"name\":\"Survey\",\"duration\":10}");
        assertEquals(400, created.status);
        assertTrue(created.text, created.json().path("message").asText().contains("not fully configured"));
    }

    @Test
    public void apiDocsShowTheUserApiOnly() throws Exception {
        final TestServer.Reply swagger = server.get("/swagger.json");
        assertEquals(200, swagger.status);
        assertTrue(swagger.json().path("paths").has("/api/cruise"));
        assertFalse(swagger.text.contains("/api/credentials"));
        assertFalse(swagger.text.contains("/api/power"));

        final TestServer.Reply page = server.get("/api-docs/");
        assertEquals(200, page.status);
        assertTrue(page.text.contains("/swagger.json"));
        assertEquals(200, server.get("/api-docs/swagger-ui-bundle.js").status);
    }

    @Test
    public void unconfiguredAppliances() throws Exception {
        assertEquals("NOT_CONFIGURED", server.get("/api/blackpearl").json().path("state").asText());
        assertEquals("NOT_CONFIGURED", server.get("/api/verde").json().path("state").asText());
        assertEquals(404, server.get("/api/blackpearl/config").status);
        assertEquals(404, server.get("/api/verde/config").status);
    }

    /**
     * Shutdown ends the process, so it runs on a server started as a process of its own.
     */
    @Test
    public void powerShutdownEndsTheProcess() throws Exception {
        final int adminPort = TestServer.freePort();
        final Process process = TestServer.startProcess(folder.newFolder("own").toPath(), TestServer.freePort(),
                adminPort, folder.newFile("own.log"));
        try {
            final TestServer.Reply reply = TestServer.callWhenUp(adminPort, "POST", "/admin/api/power?shutdown=true", false);
            assertEquals(200, reply.status);
            assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        } finally {
            process.destroyForcibly();
        }
    }
}
