// Stand-in: replacement for the appliance maker's data-port client library, written from this project's calls.
package com.brivonex.ds3client;

import com.brivonex.ds3client.models.common.Credentials;

/**
 * The endpoint is a host with an optional port, with or without an http:// or https:// scheme
 * (e.g. "http://127.0.0.1", "bp1:8080"). The scheme used is https when withHttps(true) was called,
 * or, without that call, when the endpoint starts with https.
 */
public class Ds3ClientBuilder {

    private final String endpoint;
    private final Credentials credentials;
    private String proxy;
    private boolean certificateVerification = true;
    private boolean https;

    private Ds3ClientBuilder(final String endpoint, final Credentials credentials) {
        this.endpoint = endpoint;
        this.credentials = credentials;
        this.https = endpoint.toLowerCase().startsWith("https://");
    }

    public static Ds3ClientBuilder create(final String endpoint, final Credentials credentials) {
        return new Ds3ClientBuilder(endpoint, credentials);
    }

    /**
     * An HTTP proxy as "host:port" or "http://host:port" (port 80 when left out); null for none.
     */
    public Ds3ClientBuilder withProxy(final String proxy) {
        this.proxy = proxy;
        return this;
    }

    /**
     * false: over https any certificate and any host name are accepted.
     */
    public Ds3ClientBuilder withCertificateVerification(final boolean certificateVerification) {
        this.certificateVerification = certificateVerification;
        return this;
    }

    public Ds3ClientBuilder withHttps(final boolean https) {
        this.https = https;
        return this;
    }

    public Ds3Client build() {
        String hostAndPort = endpoint.trim().replaceFirst("(?i)^https?://", "");
        final int slash = hostAndPort.indexOf('/');
        if (slash >= 0) {
            hostAndPort = hostAndPort.substring(0, slash);
        }
        if (hostAndPort.isEmpty()) {
            throw new IllegalArgumentException("The data port endpoint has no host: " + endpoint);
        }
        return new Ds3ClientImpl((https ? "https://" : "http://") + hostAndPort, credentials, proxy,
                certificateVerification);
    }
}
