// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

public class SystemInformation {

    private BuildInformation buildInformation;

    public BuildInformation getBuildInformation() {
        return buildInformation;
    }

    public void setBuildInformation(final BuildInformation buildInformation) {
        this.buildInformation = buildInformation;
    }
}
