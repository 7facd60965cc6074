// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class DataPolicyList {

    private List<DataPolicy> dataPolicies = new ArrayList<>();

    public List<DataPolicy> getDataPolicies() {
        return dataPolicies;
    }

    public void setDataPolicies(final List<DataPolicy> dataPolicies) {
        this.dataPolicies = dataPolicies;
    }
}
