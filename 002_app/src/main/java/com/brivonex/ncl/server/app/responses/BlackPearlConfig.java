/*
 * Mutable Jackson bean for the BlackPearl configuration: a data port, a management port and an
 * optional data policy. The nested DataPort carries the endpoint url, access id and secret key,
 * plus an optional proxy. The required flags feed only the Swagger model; nothing in this class
 * rejects a missing value, so an absent property simply leaves its field null.
 */
package com.brivonex.ncl.server.app.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

public class BlackPearlConfig {
    @ApiModelProperty(required = true) @JsonProperty("dataPort") private DataPort dataPort;
    @ApiModelProperty(required = true) @JsonProperty("managementPort") private ManagementPort managementPort;
    @JsonProperty("dataPolicy") private DataPolicy dataPolicy;

    public DataPort getDataPort() {
        return dataPort;
    }

    public ManagementPort getManagementPort() {
        return managementPort;
    }

    public DataPolicy getDataPolicy() {
        return dataPolicy;
    }

    public void setDataPort(DataPort dataPort) {
        this.dataPort = dataPort;
    }

    public void setManagementPort(ManagementPort managementPort) {
        this.managementPort = managementPort;
    }

    public void setDataPolicy(DataPolicy dataPolicy) {
        this.dataPolicy = dataPolicy;
    }

    /**
     * Declared static so Jackson can create and bind it on its own, without an enclosing
     * BlackPearlConfig instance.
     */
    public static class DataPort {
        @ApiModelProperty(required = true) private String url;
        @ApiModelProperty(required = true) private String accessId;
        @ApiModelProperty(required = true) private String secretKey;
        /**
         * Proxy has no required flag and stays null when the JSON omits it.
         */
        private String proxy;

        public String getUrl() {
            return url;
        }

        public String getAccessId() {
            return accessId;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getProxy() {
            return proxy;
        }

        public void setUrl(final String url) {
            this.url = url;
        }

        public void setAccessId(final String accessId) {
            this.accessId = accessId;
        }

        public void setSecretKey(final String secretKey) {
            this.secretKey = secretKey;
        }

        public void setProxy(final String proxy) {
            this.proxy = proxy;
        }
    }
}
