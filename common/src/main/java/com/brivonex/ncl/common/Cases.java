/*
 * Reply of a management port's cases endpoint, shared by the Verde and BlackPearl clients.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cases {

    /**
     * Null when the reply has no such property.
     */
    private List<Case> cases;

    public List<Case> getCases() {
        return cases;
    }

    public void setCases(final List<Case> cases) {
        this.cases = cases;
    }
}
