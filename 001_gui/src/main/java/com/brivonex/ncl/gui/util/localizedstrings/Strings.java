/*
 * Supplies fixed messages and titles from the strings resource bundle, one getter per key. Every
 * public getter goes through the private get, which hands the bundle and this class's logger to
 * LocalizeUtils. As a result, a key missing from the bundle produces an empty string and a logged
 * error instead of an exception.
 */
package com.brivonex.ncl.gui.util.localizedstrings;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Strings {
    private final static Logger LOG = LoggerFactory.getLogger(Strings.class);
    /**
     * Loaded once at class initialization; a missing bundle makes getBundle throw there, so none
     * of the getters below can be used at all.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("com.brivonex.ncl.gui.strings");
    
    /**
     * Keys are case-sensitive and must match the bundle entries exactly; getPrimaryStageTitle, for
     * example, reads the key primaryStageTitle.
     */
    private static String get(final String key) {
        return LocalizeUtils.get(bundle, LOG, key);
    }
    
    public static String getPrimaryStageTitle() {
        return get("primaryStageTitle");
    }
    public static String getNoServerConnection() {
        return get("noServerConnection");
    }
    public static String getProblemSavingDefaults() {
        return get("problemSavingDefaults");
    }
    public static String getDefaultValuesSaved() {
        return get("defaultValuesSaved");
    }
    public static String getFailedToSaveDefaultValues() {
        return get("failedToSaveDefaultValues");
    }
    public static String getFailedToGetDataPolicy() {
        return get("failedToGetDataPolicy");
    }
    public static String getTapeArchiveConfigurationSaved() {
        return get("tapeArchiveConfigurationSaved");
    }
    public static String getErrorGettingBPDataPolicies() {
        // The key spells BP in capitals, so the bundle entry must read errorGettingBPDataPolicies
        // exactly or this returns an empty string.
        return get("errorGettingBPDataPolicies");
    }
    public static String getNeedToChooseDataPolicy() {
        return get("needToChooseDataPolicy");
    }
    
    public static String getDefaultDataPolicyCreated() {
        return get("defaultDataPolicyCreated");
    }
    
    public static String getServerConfigurationSaved() {
        return get("serverConfigurationSaved");
    }
    
    public static String getFailedToSaveServerConfiguration() {
        return get("failedToSaveServerConfiguration");
    }
    
    public static String getNeedToSelectVolume() {
        return get("needToSelectVolume");
    }
    
    public static String getDiskArchiveConfigurationSaved() {
        return get("diskArchiveConfigurationSaved");
    }
    public static String getErrorGettingVerdeVolumes() {
        return get("errorGettingVerdeVolumes");
    }
    public static String getFailedToLaunchLink() {
        return get("failedToLaunchLink");
    }
    public static String getFailedToStart() {
        return get("failedToStart");
    }    
    public static String getFailedToGetDefaultValues() {
        return get("failedToGetDefaultValues");
    }    
    public static String getStartDateWasUpdated() {
        return get("startDateWasUpdated");
    }
    public static String getEndEarly() {
        return get("endEarly");
    }
    public static String getFailedToGetTapes() {
        return get("failedToGetTapes");
    }
    public static String getFailedToSaveToCsv() {
        return get("failedToSaveToCsv");
    }
    public static String getFailedToSaveFailureToCsv() {
        return get("failedToSaveFailureToCsv");
    }
    public static String getNoStoredConfigFound() {
        return get("noStoredConfigFound");
    }
    public static String getNoTapesToExport() {
        return get("noTapesToExport");
    }
    public static String getExportInstructions() {
        // Returns the raw bundle text; the lookup does no formatting, so any placeholders in the
        // entry come back unfilled.
        return get("exportInstructions");
    }
}
