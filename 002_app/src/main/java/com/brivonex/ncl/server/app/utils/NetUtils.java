/*
 * Reports whether a host name taken from a URL-like string resolves. It returns false and logs
 * only on UnknownHostException, and other exceptions reach the caller.
 */
package com.brivonex.ncl.server.app.utils;

import com.brivonex.ncl.util.UrlUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NetUtils {
    private final static Logger LOG = LoggerFactory.getLogger(NetUtils.class);

    public static boolean resolveDns(final String url) {
        try {
            InetAddress.getByName(UrlUtils.filterHttp(url));
        } catch (final UnknownHostException e) {
            LOG.error("Failed to resolve host", e);
            return false;
        }

        return true;
    }
}
