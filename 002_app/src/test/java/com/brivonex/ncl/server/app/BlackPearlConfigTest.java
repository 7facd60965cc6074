/*
 * Checks the server's /api/blackpearl endpoints end to end, each test with a new server and
 * appliance set in a fresh folder. Configurations are built by ApplianceFixture, posted, and the
 * replies' status and JSON read back. Bad configurations must come back as 400 with an entry under
 * verificationErrors keyed by the failing port, leaving nothing stored. The status endpoint's
 * state is traced through partial, full, warning and error conditions, and creating a data policy
 * is allowed once.
 */
package com.brivonex.ncl.server.app;

import com.brivonex.ds3client.commands.spectrads3.DeletePermanentlyLostTapeSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetDataPoliciesSpectraS3Request;
import com.brivonex.ds3client.commands.spectrads3.GetStorageDomainMembersSpectraS3Request;
import com.brivonex.ds3client.models.Tape;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The BlackPearl's configuration, status and data policies through the server's API, against the stand-in.
 */
public class BlackPearlConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApplianceFixture fixture;
    private TestServer server;

    /**
     * New appliances and server for every test, so stored configurations and deleted tapes never
     * carry over.
     */
    @Before
    public void start() throws Exception {
        fixture = new ApplianceFixture(ApplianceFixture.settings(), folder.newFolder("config").toPath());
        server = fixture.server;
    }

    @After
    public void stop() {
        fixture.stop();
    }

    @Test
    public void configurationIsStoredUpdatedAndRemoved() throws Exception {
        assertEquals(201, server.call("POST", "/api/blackpearl/config", fixture.blackPearlConfig(null)).status);
        // The management URL is stored as given, scheme included.
        assertEquals("https://127.0.0.11", server.get("/api/blackpearl/config").json().path("managementPort").path("url").asText());

        // A policy is created so the PUT below names one that conforms; the stored dataPolicy must
        // then read back as exactly this id and name.
        final String id = server.call("POST", "/api/blackpearl/dataPolicies", null).json().path("id").asText();
        final String policy = "{\"id\":\"" + id + "\",\"name\":\"Milestone_Data_Policy\"}";
        assertEquals(201, server.call("PUT", "/api/blackpearl/config", fixture.blackPearlConfig(policy)).status);
        assertEquals(policy, server.get("/api/blackpearl/config").json().path("dataPolicy").toString());

        // DELETE answers 204 once; with nothing left, both GET and a second DELETE answer 404.
        assertEquals(204, server.call("DELETE", "/api/blackpearl/config", null).status);
        assertEquals(404, server.get("/api/blackpearl/config").status);
        assertEquals(404, server.call("DELETE", "/api/blackpearl/config", null).status);
    }

    @Test
    public void wrongSettingsAreRefusedAndNotStored() throws Exception {
        final String config = fixture.blackPearlConfig(null);
        // Each replacement spoils one part of an otherwise working config: the data port secret,
        // the management scheme, then the user name, whose error must mention the administrators
        // group.
        assertError("dataPort", config.replace("ncl-admin-secret", "wrong"));
        assertError("managementPort", config.replace("https://", "http://"));
        final TestServer.Reply plainUser = assertError("dataPort", config.replace("ncl-admin", "ncl-user"));
        assertTrue(plainUser.text, plainUser.text.contains("member of the Administrators group"));
        // None of the refused posts may leave a configuration behind.
        assertEquals(404, server.get("/api/blackpearl/config").status);
    }

    @Test
    public void statusFollowsPolicyTapesAndConnection() throws Exception {
        assertEquals(201, server.call("POST", "/api/blackpearl/config", fixture.blackPearlConfig(null)).status);
        // Ports alone, with no data policy, give PARTIALLY_CONFIGURED; configureBlackPearl adds
        // the policy and brings ONLINE.
        assertState("PARTIALLY_CONFIGURED");
        fixture.configureBlackPearl();
        assertState("ONLINE");

        // An operator removes lost tapes: five free tapes are still enough, four are not.
        final List<Tape> tapes = fixture.appliances.tapes();
        // Deletes tapes 0 to 5 in turn: after the fifth deletion (i == 4) the state is still
        // ONLINE, and only the sixth brings WARNING.
        for (int i = 0; i < 6; i++) {
            fixture.blackPearl().deletePermanentlyLostTapeSpectraS3(
                    new DeletePermanentlyLostTapeSpectraS3Request(tapes.get(i).getId().toString()));
            if (i == 4) {
                assertState("ONLINE");
            }
        }
        assertState("WARNING");
        // The management port fails as well: its error outranks the warning
        fixture.appliances.settings().managementPassword("changed");
        assertState("ERROR");

        fixture.appliances.stop();
        assertState("ERROR");
    }

    @Test
    public void onlyConformingPoliciesAreListedAndCreatedOnce() throws Exception {
        assertEquals(201, server.call("POST", "/api/blackpearl/config", fixture.blackPearlConfig(null)).status);
        // The appliance's existing policy does not conform, so the list is empty until one is
        // created.
        assertEquals("[]", server.get("/api/blackpearl/dataPolicies").json().toString());

        final TestServer.Reply created = server.call("POST", "/api/blackpearl/dataPolicies", null);
        assertEquals(created.text, 201, created.status);
        // The list then holds exactly the created policy, serialized the same as the creation
        // reply.
        assertEquals("[" + created.text + "]", server.get("/api/blackpearl/dataPolicies").json().toString());
        // The new storage domain holds the tape partition beside the stand-in's starting domain.
        assertEquals(2, fixture.blackPearl().getStorageDomainMembersSpectraS3(new GetStorageDomainMembersSpectraS3Request())
                .getStorageDomainMemberListResult().getStorageDomainMembers().size());

        // A second creation is refused with 409, even when another name is asked for through the
        // query parameter.
        assertEquals(409, server.call("POST", "/api/blackpearl/dataPolicies", null).status);
        assertEquals(409, server.call("POST", "/api/blackpearl/dataPolicies?dataPolicyName=Other", null).status);
    }

    @Test
    public void savedPolicyMustConformAndGetsItsName() throws Exception {
        final String starting = fixture.blackPearl().getDataPoliciesSpectraS3(new GetDataPoliciesSpectraS3Request())
                .getDataPolicyListResult().getDataPolicies().get(0).getId().toString();
        // The appliance's existing, non-conforming policy is refused when named in the config,
        // reported under dataPort.
        assertError("dataPort", fixture.blackPearlConfig("{\"id\":\"" + starting + "\"}"));

        final String id = fixture.configureBlackPearl();
        // Saved with only its id, the policy reads back with its name filled in by the server.
        assertEquals("{\"id\":\"" + id + "\",\"name\":\"Milestone_Data_Policy\"}",
                server.get("/api/blackpearl/config").json().path("dataPolicy").toString());
    }

    /**
     * Requires a 400 whose verificationErrors object has the given key; the reply is returned so
     * callers can check its text.
     */
    private TestServer.Reply assertError(final String key, final String config) throws Exception {
        final TestServer.Reply reply = server.call("POST", "/api/blackpearl/config", config);
        assertEquals(reply.text, 400, reply.status);
        assertTrue(reply.text, reply.json().path("verificationErrors").has(key));
        return reply;
    }

    /**
     * The reply text serves as the failure message when the state differs.
     */
    private void assertState(final String state) throws Exception {
        final TestServer.Reply status = server.get("/api/blackpearl");
        assertEquals(status.text, state, status.json().path("state").asText());
    }
}
