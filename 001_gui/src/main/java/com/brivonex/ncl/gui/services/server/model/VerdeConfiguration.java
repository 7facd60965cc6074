/*
 * Configuration pairing a management port with a list of volumes. The constructor builds the
 * ManagementPort itself from an endpoint, username and password instead of taking one ready made.
 */
package com.brivonex.ncl.gui.services.server.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VerdeConfiguration {
    @JsonProperty("managementPort")
    private final ManagementPort managementPort;
    
    @JsonProperty("nfiVolumes")
    private final List<Volume> nfiVolumes;
    
    @JsonCreator
    public VerdeConfiguration(String endpoint,
            String username,
            String password,
            @JsonProperty( "nfiVolumes") List<Volume> checkedItems)
    {
        this.managementPort = new ManagementPort( endpoint, username, password );
        // The list is kept as passed, without a copy, so later changes to the caller's list show
        // through getNfiVolumes.
        this.nfiVolumes = checkedItems;
    }

    public ManagementPort getManagementPort() {
        return managementPort;
    }

    public List<Volume> getNfiVolumes() {
        return nfiVolumes;
    }
}
