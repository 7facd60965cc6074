// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.UUID;

public class GroupMember {

    private UUID groupId;
    private UUID memberUserId;

    public UUID getGroupId() {
        return groupId;
    }

    public void setGroupId(final UUID groupId) {
        this.groupId = groupId;
    }

    public UUID getMemberUserId() {
        return memberUserId;
    }

    public void setMemberUserId(final UUID memberUserId) {
        this.memberUserId = memberUserId;
    }
}
