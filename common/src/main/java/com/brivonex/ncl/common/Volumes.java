/*
 * The Verde's volumes, read from the "volumeList" property of its reply.
 */
package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Volumes {

    /**
     * Null when the reply has no such property.
     */
    private List<Volume> volumeList;

    public List<Volume> getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(final List<Volume> volumeList) {
        this.volumeList = volumeList;
    }
}
