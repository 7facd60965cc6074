// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.DataIsolationLevel;

import java.util.UUID;

/**
 * Stub with-methods only store fields; the library's also set request query parameters.
 */
public class GetDataPersistenceRulesSpectraS3Request {

    private UUID dataPolicyId;
    private UUID storageDomainId;
    private DataIsolationLevel isolationLevel;

    public GetDataPersistenceRulesSpectraS3Request withDataPolicyId(final UUID dataPolicyId) {
        this.dataPolicyId = dataPolicyId;
        return this;
    }

    public GetDataPersistenceRulesSpectraS3Request withStorageDomainId(final UUID storageDomainId) {
        this.storageDomainId = storageDomainId;
        return this;
    }

    public GetDataPersistenceRulesSpectraS3Request withIsolationLevel(final DataIsolationLevel isolationLevel) {
        this.isolationLevel = isolationLevel;
        return this;
    }
}
