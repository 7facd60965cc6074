/*
 * Operations for the BlackPearl connection: verifying and storing its configuration, reading
 * status and data policies, creating a default data policy for a storage domain, and reporting
 * whether setup is partial or complete. Verification methods return a VerificationResult, while
 * the calls that read status or policies declare IOException.
 */
package com.brivonex.ncl.server.app.services.blackpearl;

import com.brivonex.ncl.server.app.handlers.user.InvalidBlackPearlAccess;
import com.brivonex.ncl.server.app.responses.BlackPearlConfig;
import com.brivonex.ncl.server.app.responses.DataPolicy;
import com.brivonex.ncl.server.app.responses.Status;
import com.brivonex.ncl.server.app.utils.VerificationResult;

import java.io.IOException;
import java.util.List;

public interface BlackPearlService {
    VerificationResult verifyConfig(BlackPearlConfig newConfig);

    VerificationResult verifyDataPolicyCreation(String dataPolicyName, String storageDomainName);

    Status getStatus() throws IOException;

    BlackPearlConfig setConfig(BlackPearlConfig config) throws IOException;

    BlackPearlConfig getConfig();

    List<DataPolicy> getDataPolicies() throws IOException;

    DataPolicy createDefaultDataPolicy(String dataPolicyName, String storageDomainName)
            throws IOException, InvalidBlackPearlAccess;

    void removeConfig();

    boolean isFullyConfigured();

    boolean isPartiallyConfigured();
}
