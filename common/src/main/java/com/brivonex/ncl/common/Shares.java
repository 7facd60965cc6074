/*
 * The Verde's shares, read from the "shares" property; each one names the volume it exposes.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Shares {

    /**
     * Null when absent.
     */
    private List<Share> shares;

    public List<Share> getShares() {
        return shares;
    }

    public void setShares(final List<Share> shares) {
        this.shares = shares;
    }
}
