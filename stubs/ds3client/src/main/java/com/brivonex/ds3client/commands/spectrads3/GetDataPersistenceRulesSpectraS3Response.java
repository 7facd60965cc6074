// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client.commands.spectrads3;

import com.brivonex.ds3client.models.DataPersistenceRuleList;

public class GetDataPersistenceRulesSpectraS3Response {

    private final DataPersistenceRuleList result;

    public GetDataPersistenceRulesSpectraS3Response(final DataPersistenceRuleList result) {
        this.result = result;
    }

    public DataPersistenceRuleList getDataPersistenceRuleListResult() {
        return result;
    }
}
