package com.brivonex.ncl.server.app;

import com.brivonex.ds3client.Ds3Client;
import com.brivonex.ds3client.Ds3ClientBuilder;
import com.brivonex.ds3client.models.common.Credentials;
import com.brivonex.ncl.appliances.Appliances;
import com.brivonex.ncl.appliances.Settings;
import com.brivonex.ncl.common.VerdeManagementClient;
import com.brivonex.ncl.common.VerdeManagementGateway;

import java.nio.file.Path;

import static org.junit.Assert.assertEquals;

/**
 * The appliances' stand-in on loopback addresses of the test's own, and the server beside it, as a
 * user would set them up through the server's API.
 */
public class ApplianceFixture {
    public final Appliances appliances;
    public final TestServer server;

    public ApplianceFixture(final Settings settings, final Path configDir) throws Exception {
        appliances = Appliances.start(settings);
        server = new TestServer(configDir).start();
    }

    /** Stand-in addresses for the server's tests; the client's tests take others. */
    public static Settings settings() {
        return new Settings().blackPearlAddress("127.0.0.11").verdeAddress("127.0.0.12");
    }

    public void stop() {
        server.stop();
        appliances.stop();
    }

    public String dataPort() {
        return "{\"url\":\"http://" + appliances.settings().blackPearlAddress() + "\",\"accessId\":\""
                + appliances.settings().accessId() + "\",\"secretKey\":\"" + appliances.settings().secretKey() + "\"}";
    }

    public String managementPort(final String address) {
        return "{\"url\":\"https://" + address + "\",\"username\":\"" + appliances.settings().managementUser()
                + "\",\"password\":\"" + appliances.settings().managementPassword() + "\"}";
    }

    public String blackPearlConfig(final String dataPolicy) {
        return "{\"dataPort\":" + dataPort() + ",\"managementPort\":"
                + managementPort(appliances.settings().blackPearlAddress())
                + (dataPolicy == null ? "" : ",\"dataPolicy\":" + dataPolicy) + "}";
    }

    public String verdeConfig(final String nfiVolumes) {
        return "{\"managementPort\":" + managementPort(appliances.settings().verdeAddress())
                + (nfiVolumes == null ? "" : ",\"nfiVolumes\":" + nfiVolumes) + "}";
    }

    /** BlackPearl with a new conforming data policy; returns the policy's id. */
    public String configureBlackPearl() throws Exception {
        assertEquals(201, server.call("POST", "/api/blackpearl/config", blackPearlConfig(null)).status);
        final TestServer.Reply policy = server.call("POST", "/api/blackpearl/dataPolicies", null);
        assertEquals(policy.text, 201, policy.status);
        final String id = policy.json().path("id").asText();
        assertEquals(201, server.call("PUT", "/api/blackpearl/config", blackPearlConfig("{\"id\":\"" + id + "\"}")).status);
        return id;
    }

    /** Verde with its two shared volumes. */
    public void configureVerde() throws Exception {
        assertEquals(201, server.call("POST", "/api/verde/config", verdeConfig("[{\"id\":\"v1\"},{\"id\":\"v2\"}]")).status);
    }

    /** A client of the BlackPearl stand-in's data port, to look at what the server did there. */
    public Ds3Client blackPearl() {
        return Ds3ClientBuilder.create("http://" + appliances.settings().blackPearlAddress(),
                new Credentials(appliances.settings().accessId(), appliances.settings().secretKey()))
                .withHttps(false).build();
    }

    /** A client of the Verde stand-in's management port, to look at what the server did there. */
    public VerdeManagementClient verde() {
        return VerdeManagementGateway.getPlatformService("https://" + appliances.settings().verdeAddress(),
                appliances.settings().managementUser(), appliances.settings().managementPassword());
    }
}
