/*
 * Runs each test against a local HTTPS server whose key is generated on the spot, so the gateways'
 * clients reach it only by accepting an untrusted certificate. The single handler records the
 * method, path, Authorization header and body of the latest request. It answers canned JSON for a
 * few paths and 404 for the rest. Tests read the recorded fields after the synchronous execute
 * returns.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Talks to an HTTPS server with a self-signed certificate through the gateways.
 */
public class ManagementPortGatewayTest {

    private HttpsServer server;
    private String url;
    /**
     * Volatile because the handler thread writes these fields and the test thread reads them.
     */
    private volatile String method;
    private volatile String path;
    private volatile String authorization;
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        final File dir = Files.createTempDirectory("mgmt").toFile();
        final File keyStoreFile = new File(dir, "ks.p12");
        // Uses the running JDK's keytool to make a self-signed 2048-bit RSA key, valid for two
        // days, in a PKCS12 store. Its output is discarded.
        final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "test", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=appliance", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(), "-storepass", "changeit")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A failed keytool run stops the test here rather than later at the TLS setup.
        assertEquals(0, keytool.waitFor());
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        // The key store is now loaded in memory, so the files can be deleted.
        Files.delete(keyStoreFile.toPath());
        Files.delete(dir.toPath());
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "changeit".toCharArray());
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // No trust managers are given: the server only presents its own key and asks for no client
        // certificate.
        sslContext.init(keyManagers.getKeyManagers(), null, null);

        // Port 0 lets the system pick a free port; a backlog of 0 means the default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            final String answer;
            if (path.equals("/api/volumes/v1") && method.equals("GET")) {
                // The extra "size" property checks that unknown properties are ignored when the
                // wrapped volume is read.
                answer = "{\"volume\":{\"id\":\"v1\",\"name\":\"data\",\"size\":7,\"nfiVolumePolicyEnabled\":true,"
                        + "\"nfiVolumePolicyDaysToKeep\":3,\"nfiVolumePolicyDs3JobIds\":[\"j1\"]}}";
            } else if (path.equals("/api/volumes/v1")) {
                // Any other method on this path, such as the update's PUT, gets the bare volume.
                answer = "{\"id\":\"v1\",\"name\":\"data\"}";
            } else if (path.equals("/api/network_interfaces")) {
                // "name" is not a NetworkInterface property, so this reply also checks that
                // unknown fields are skipped.
                answer = "{\"networkInterfaceList\":[{\"name\":\"eth0\",\"up\":true,\"addresses\":[\"127.0.0.1/8\"]}]}";
            } else {
                answer = null;
            }
            final byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 means no body, so unknown paths get a 404 with no body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        url = "https://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void verdeSendsBasicAuthAndReadsTheVolume() throws Exception {
        // The trailing slash is trimmed, so the base becomes the server's url plus "/api/" with no
        // double slash.
        final VerdeManagementClient client = VerdeManagementGateway.getPlatformService(url + "/", "admin", "s3cret");

        final Response<VolumeWrapper> response = client.getVolume("v1").execute();

        assertEquals(200, response.code());
        // A Basic auth header is "Basic " followed by the Base64 of "user:password".
        assertEquals("Basic " + Base64.getEncoder().encodeToString("admin:s3cret".getBytes(StandardCharsets.UTF_8)),
                authorization);
        final Volume volume = response.body().getVolume();
        assertEquals("data", volume.getName());
        assertEquals(Boolean.TRUE, volume.getNfiVolumePolicyEnabled());
        assertEquals(Integer.valueOf(3), volume.getNfiVolumePolicyDaysToKeep());
        assertEquals(Arrays.asList("j1"), volume.getNfiVolumePolicyDs3JobIds());
    }

    @Test
    public void blackPearlPutsTheApiPrefixInFrontOnlyWhenAsked() throws Exception {
        // With the prefix, the request goes under "/api/".
        final Response<NetworkInterfaces> prefixed = BlackPearlManagementPortGateway
                .getPlatformService(url, "admin", "s3cret", true).networkInterfaces().execute();
        assertEquals("/api/network_interfaces", path);
        final NetworkInterface nic = prefixed.body().getNetworkInterfaceList().get(0);
        assertTrue(nic.isUp());
        assertEquals(Arrays.asList("127.0.0.1/8"), nic.getAddresses());

        final Response<Cases> bare = BlackPearlManagementPortGateway
                .getPlatformService(url, "admin", "s3cret", false).cases().execute();
        assertEquals("/cases", path);
        // Retrofit hands back a 404 as a Response rather than an exception, so the test can check
        // the code.
        assertEquals(404, bare.code());
    }

    @Test
    public void configureVolumeSendsTheConfigurationWithItsOperation() throws Exception {
        final Volume volume = new Volume();
        volume.setId("v1");
        volume.setNfiVolumePolicyBucketId("bucket");
        // The clone carries the bucket id. The operation is set separately, since clone leaves it
        // null.
        final VolumeConfiguration configuration = VolumeConfiguration.clone(volume);
        configuration.setOperation(VolumeConfiguration.Operation.initiate_nfi_transfer);

        final Response<Volume> response = VerdeManagementGateway.getPlatformService(url, "admin", "s3cret")
                .configureVolume("v1", configuration).execute();

        assertEquals("PUT", method);
        assertEquals("/api/volumes/v1", path);
        // Parsing the raw body checks the JSON names: the enum is sent by its constant name.
        final Map<?, ?> sent = new ObjectMapper().readValue(body, Map.class);
        assertEquals("initiate_nfi_transfer", sent.get("operation"));
        assertEquals("bucket", sent.get("nfiVolumePolicyBucketId"));
        // The PUT reply is the bare volume, read straight into Volume.
        assertEquals("v1", response.body().getId());
    }
}
