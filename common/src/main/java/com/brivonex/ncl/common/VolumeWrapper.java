/*
 * The single-volume reply of the Verde, which nests the volume under the "volume" property.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VolumeWrapper {

    private Volume volume;

    public Volume getVolume() {
        return volume;
    }

    public void setVolume(final Volume volume) {
        this.volume = volume;
    }
}
