// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.models;

import java.util.ArrayList;
import java.util.List;

public class DataPersistenceRuleList {

    private List<DataPersistenceRule> dataPersistenceRules = new ArrayList<>();

    public List<DataPersistenceRule> getDataPersistenceRules() {
        return dataPersistenceRules;
    }

    public void setDataPersistenceRules(final List<DataPersistenceRule> dataPersistenceRules) {
        this.dataPersistenceRules = dataPersistenceRules;
    }
}
