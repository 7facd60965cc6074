// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.StorageDomainMemberList;

public class GetStorageDomainMembersSpectraS3Response {

    private final StorageDomainMemberList result;

    public GetStorageDomainMembersSpectraS3Response(final StorageDomainMemberList result) {
        this.result = result;
    }

    public StorageDomainMemberList getStorageDomainMemberListResult() {
        return result;
    }
}
