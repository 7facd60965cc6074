/*
 * One share from the Verde's shares reply, reduced to the id of the volume it exposes.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Share {

    private String volumeId;

    public String getVolumeId() {
        return volumeId;
    }

    public void setVolumeId(final String volumeId) {
        this.volumeId = volumeId;
    }
}
