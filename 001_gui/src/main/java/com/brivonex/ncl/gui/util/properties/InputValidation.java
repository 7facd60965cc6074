/*
 * Checks URL strings against allowed schemes using Apache Commons UrlValidator, and builds error
 * text for a rejected URL from ToolTips.
 */
package com.brivonex.ncl.gui.util.properties;

import com.brivonex.ncl.gui.util.localizedstrings.ToolTips;

import java.util.Arrays;

import org.apache.commons.validator.routines.UrlValidator;

public final class InputValidation {
    public static final String[] HTTP_HTTPS_SCHEMES = {"http", "https"};
    public static final String[] HTTP_SCHEME = {"http"};
    public static final String[] HTTPS_SCHEME = {"https"};
    /**
     * The PROTOCOL arrays hold prefixes ending in "://" for the startsWith test in
     * getUrlErrorMessage; the SCHEME arrays hold bare names as UrlValidator expects.
     */
    public static final String[] HTTP_HTTPS_PROTOCOLS = {"http://", "https://"};
    public static final String[] HTTP_PROTOCOL = {"http://"};
    public static final String[] HTTPS_PROTOCOL = {"https://"};
    /**
     * Lets hosts such as localhost pass.
     */
    public static final long ALLOW_LOCAL_URLS = UrlValidator.ALLOW_LOCAL_URLS;
    
    public static boolean isValidURL(final String name, final String[] schemes) {
        // Passes no option bits, so local hosts such as localhost are rejected.
        return isValidURL(name, schemes, 0, false);
    }
    
    public static boolean isValidURL(
            final String name, 
            final String[] schemes, 
            final boolean isProxyURL) {
        // Always allows local hosts; when isProxyURL is true, an empty string counts as valid so
        // the proxy can be left blank.
        return isValidURL(name, schemes, ALLOW_LOCAL_URLS, isProxyURL);
    }
    
    public static boolean isValidURL(final String name, final String[] schemes, final long opts) {
        return isValidURL(name, schemes, opts, false);
    }
    
    private static boolean isValidURL(
            final String name,
            final String[] schemes,
            final long opts,
            final boolean isProxyURL) {
        // The empty check has to come before validation, because UrlValidator rejects an empty
        // string.
        if (isProxyURL && name.isEmpty()) {
            return true;
        }
        final UrlValidator defaultValidator = new UrlValidator(schemes, opts);
        return defaultValidator.isValid(name);
    }
    
    public static String getUrlErrorMessage(final String url, final String[] schemes) {
        return Arrays.stream(schemes).anyMatch(url::startsWith)
                ?ToolTips.getInvalidURL()
                :ToolTips.getValidProtocol() + " " + String.join(" OR ", schemes);
    }
}
