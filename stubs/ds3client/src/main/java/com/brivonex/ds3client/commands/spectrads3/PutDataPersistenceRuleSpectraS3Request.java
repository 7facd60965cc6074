// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.DataIsolationLevel;
import com.brivonex.ds3client.models.DataPersistenceRuleType;

import java.util.UUID;

/**
 * Stub constructor only stores its arguments; the library's also turns them into request
 * parameters.
 */
public class PutDataPersistenceRuleSpectraS3Request {

    private final UUID dataPolicyId;
    private final DataIsolationLevel isolationLevel;
    private final UUID storageDomainId;
    private final DataPersistenceRuleType type;

    public PutDataPersistenceRuleSpectraS3Request(final UUID dataPolicyId, final DataIsolationLevel isolationLevel, final UUID storageDomainId, final DataPersistenceRuleType type) {
        this.dataPolicyId = dataPolicyId;
        this.isolationLevel = isolationLevel;
        this.storageDomainId = storageDomainId;
        this.type = type;
    }
}
