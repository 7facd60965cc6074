// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.UUID;

/**
 * Stub holds four fields; the library's rule model also has more, such as its own id.
 */
public class DataPersistenceRule {

    private UUID dataPolicyId;
    private UUID storageDomainId;
    private DataIsolationLevel isolationLevel;
    private DataPersistenceRuleType type;

    public UUID getDataPolicyId() {
        return dataPolicyId;
    }

    public void setDataPolicyId(final UUID dataPolicyId) {
        this.dataPolicyId = dataPolicyId;
    }

    public UUID getStorageDomainId() {
        return storageDomainId;
    }

    public void setStorageDomainId(final UUID storageDomainId) {
        this.storageDomainId = storageDomainId;
    }

    public DataIsolationLevel getIsolationLevel() {
        return isolationLevel;
    }

    public void setIsolationLevel(final DataIsolationLevel isolationLevel) {
        this.isolationLevel = isolationLevel;
    }

    public DataPersistenceRuleType getType() {
        return type;
    }

    public void setType(final DataPersistenceRuleType type) {
        this.type = type;
    }
}
