// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberList {

    private List<GroupMember> groupMembers = new ArrayList<>();

    public List<GroupMember> getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(final List<GroupMember> groupMembers) {
        this.groupMembers = groupMembers;
    }
}
