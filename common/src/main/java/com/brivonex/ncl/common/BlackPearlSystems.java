/*
 * The Verde's list of registered BlackPearl systems, read from the "systems" property of its
 * reply.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlackPearlSystems {

    /**
     * Null when the reply has no such property.
     */
    private List<BlackPearlSystemResponse> systems;

    public List<BlackPearlSystemResponse> getSystems() {
        return systems;
    }

    public void setSystems(final List<BlackPearlSystemResponse> systems) {
        this.systems = systems;
    }
}
