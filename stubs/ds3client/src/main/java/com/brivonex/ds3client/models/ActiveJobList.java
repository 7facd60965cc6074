// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class ActiveJobList {

    private List<ActiveJob> activeJobs = new ArrayList<>();

    public List<ActiveJob> getActiveJobs() {
        return activeJobs;
    }

    public void setActiveJobs(final List<ActiveJob> activeJobs) {
        this.activeJobs = activeJobs;
    }
}
