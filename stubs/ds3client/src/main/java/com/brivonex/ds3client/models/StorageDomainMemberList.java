// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class StorageDomainMemberList {

    private List<StorageDomainMember> storageDomainMembers = new ArrayList<>();

    public List<StorageDomainMember> getStorageDomainMembers() {
        return storageDomainMembers;
    }

    public void setStorageDomainMembers(final List<StorageDomainMember> storageDomainMembers) {
        this.storageDomainMembers = storageDomainMembers;
    }
}
