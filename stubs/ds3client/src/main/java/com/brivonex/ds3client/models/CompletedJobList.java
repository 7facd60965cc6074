// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class CompletedJobList {

    private List<CompletedJob> completedJobs = new ArrayList<>();

    public List<CompletedJob> getCompletedJobs() {
        return completedJobs;
    }

    public void setCompletedJobs(final List<CompletedJob> completedJobs) {
        this.completedJobs = completedJobs;
    }
}
