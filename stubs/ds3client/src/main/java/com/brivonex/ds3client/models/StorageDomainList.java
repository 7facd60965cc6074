// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class StorageDomainList {

    private List<StorageDomain> storageDomains = new ArrayList<>();

    public List<StorageDomain> getStorageDomains() {
        return storageDomains;
    }

    public void setStorageDomains(final List<StorageDomain> storageDomains) {
        this.storageDomains = storageDomains;
    }
}
