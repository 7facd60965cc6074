/*
 * Checks a management port setting and records each problem as an error under the given domain in
 * the supplied builder, without throwing. The URL is checked in stages: non-empty, starts with
 * https, parses as a URI, then resolves by DNS. Each stage runs only if the one before it passed.
 */
package com.brivonex.ncl.server.app.services.common;

import com.brivonex.ncl.server.app.responses.ManagementPort;
import com.brivonex.ncl.server.app.utils.NetUtils;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.util.Guard;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ManagementPortVerifier {
    private final static Logger LOG = LoggerFactory.getLogger(ManagementPortVerifier.class);

    public static final String MANAGEMENT_PORT_DOMAIN = "managementPort";

    public static void verifyManagementPort(  final String domain,
                                              final ManagementPort config,
                                              final VerificationResult.Builder verificationBuilder) {
        // A null config adds one error and skips the field checks. Otherwise URL, username and
        // password are each checked, so up to three errors can be added.
        if(config == null) {
            verificationBuilder.addError(domain, "The managementPort must be set");
        } else {
            verifyManagementUrl(domain, config.getUrl(), verificationBuilder);
            if (Guard.isNullOrEmpty(config.getUsername())) {
                verificationBuilder.addError(domain, "The managementPort username must be set");
            }
            if (Guard.isNullOrEmpty(config.getPassword())) {
                verificationBuilder.addError(domain, "The managementPort password must be set");
            }
        }
    }

    public static void verifyManagementUrl( final String domain, final String url, final VerificationResult.Builder verificationBuilder) {
        if( Guard.isNullOrEmpty(url)) {
            verificationBuilder.addError(domain, "The managementPort url must be set");
        } else {
            if (!url.startsWith("https")) {
                verificationBuilder.addError(domain, "The managementPort url must start with 'https'");
            } else {
                try {
                    // The URI is built only to test its syntax, and the object is discarded.
                    new URI(url);
                } catch (final URISyntaxException e) {
                    LOG.error("Could not parse url", e);
                    verificationBuilder.addError(domain, "The managementPort url is ill formatted");
                    // Returning early keeps an unparseable URL from also being looked up by DNS.
                    return;
                }

                if(!NetUtils.resolveDns(url)) {
                    verificationBuilder.addError(domain, "The managementPort url is not resolvable");
                }
            }
        }
    }
}
