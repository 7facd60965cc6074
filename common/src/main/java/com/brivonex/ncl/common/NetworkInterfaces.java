/*
 * Reply of the BlackPearl network interfaces endpoint. The list is read from the
 * "networkInterfaceList" property, so renaming the accessors breaks the mapping.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkInterfaces {

    /**
     * Null when absent.
     */
    private List<NetworkInterface> networkInterfaceList;

    public List<NetworkInterface> getNetworkInterfaceList() {
        return networkInterfaceList;
    }

    public void setNetworkInterfaceList(final List<NetworkInterface> networkInterfaceList) {
        this.networkInterfaceList = networkInterfaceList;
    }
}
