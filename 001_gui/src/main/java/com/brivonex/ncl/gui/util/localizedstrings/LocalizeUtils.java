/*
 * Shared lookup for the localized string classes: reads a key from a bundle and turns any failure
 * into a logged error and an empty string.
 */
package com.brivonex.ncl.gui.util.localizedstrings;

import java.util.ResourceBundle;

import org.slf4j.Logger;

final class LocalizeUtils {
    public static String get(
            final ResourceBundle bundle,
            final Logger LOG,
            final String key) {
        try {
            return bundle.getString(key);
        } catch (final Exception e) {
            LOG.error("Failed to get " + key, e);
            return "";
        }
    }
}
