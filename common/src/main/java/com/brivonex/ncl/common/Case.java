package com.brivonex.ncl.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One chassis of an appliance; its status is "ok" when healthy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Case {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }
}
