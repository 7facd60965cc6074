/*
 * Supplies validation tooltip text from the tooltips resource bundle, one getter per fixed key.
 * Each getter goes through the private get, so a missing key gives an empty string and a logged
 * error.
 */
package com.brivonex.ncl.gui.util.localizedstrings;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ToolTips {
    private final static Logger LOG = LoggerFactory.getLogger(ToolTips.class);
    private final static ResourceBundle bundle = ResourceBundle.getBundle("com.brivonex.ncl.gui.tooltips");
    
    private static String get(final String key) {
        return LocalizeUtils.get(bundle, LOG, key);
    }
    
    public static String getDurationSelectionRequired() {
        return get("durationSelectionRequired");
    }
    public static String getDurationCannotBeZero() {
        return get("durationCannotBeZero");
    }
    public static String getCruiseNameRequired() {
        return get("cruiseNameRequired");
    }
    public static String getInvalidCruiseName() {
        return get("invalidCruiseName");
    }
    
    public static String getInvalidURL() {
        return get("invalidURL");
    }

    public static String getMissingS3AccessId() {
        return get("missingS3AccessId");
    }

    public static String getMissingS3SecretKey() {
        return get("missingS3SecretKey");
    }

    public static String getMissingUserName() {
        return get("missingUserName");
    }

    public static String getMissingPassword() {
        return get("missingPassword");
    }
    
    /**
     * InputValidation.getUrlErrorMessage appends the accepted schemes after this text, separated
     * by a space.
     */
    public static String getValidProtocol() {
        return get("validProtocol");
    }
    
    /**
     * Shares its key name with the exportedCruiseDeleteDelay label but reads it from the tooltips
     * bundle, so the two texts are kept separately.
     */
    public static String getExportedCruiseDeleteDelay() {
        return get("exportedCruiseDeleteDelay");
    }
}
