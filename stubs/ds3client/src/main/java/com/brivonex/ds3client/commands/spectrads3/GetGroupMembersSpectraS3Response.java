// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.GroupMemberList;

public class GetGroupMembersSpectraS3Response {

    private final GroupMemberList result;

    public GetGroupMembersSpectraS3Response(final GroupMemberList result) {
        this.result = result;
    }

    public GroupMemberList getGroupMemberListResult() {
        return result;
    }
}
