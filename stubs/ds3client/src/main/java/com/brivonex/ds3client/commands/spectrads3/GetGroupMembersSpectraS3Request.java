// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import java.util.UUID;

public class GetGroupMembersSpectraS3Request {

    private UUID groupId;
    private UUID memberUserId;

    public GetGroupMembersSpectraS3Request withGroupId(final UUID groupId) {
        this.groupId = groupId;
        return this;
    }

    public GetGroupMembersSpectraS3Request withMemberUserId(final UUID memberUserId) {
        this.memberUserId = memberUserId;
        return this;
    }
}
