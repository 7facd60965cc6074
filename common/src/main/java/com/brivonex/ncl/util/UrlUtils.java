package com.brivonex.ncl.util;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Takes the http:// or https:// scheme off, so "https://bp1:8080" becomes "bp1:8080". Anything
     * after the host, such as a port or a path, stays.
     */
    public static String filterHttp(final String url) {
        if (url.startsWith("https://")) {
            return url.substring("https://".length());
        }
        if (url.startsWith("http://")) {
            return url.substring("http://".length());
        }
        return url;
    }
}
