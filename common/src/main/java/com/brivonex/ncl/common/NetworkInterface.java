/*
 * One network interface from a BlackPearl management port reply; only its up flag and its
 * addresses are kept.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkInterface {

    private boolean up;
    private List<String> addresses;

    public boolean isUp() {
        return up;
    }

    public void setUp(final boolean up) {
        this.up = up;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(final List<String> addresses) {
        this.addresses = addresses;
    }
}
