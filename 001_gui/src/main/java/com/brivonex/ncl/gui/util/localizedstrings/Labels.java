/*
 * Maps each LabelStrings constant to display text from the labels resource bundle, using the
 * constant's name unchanged as the key.
 */
package com.brivonex.ncl.gui.util.localizedstrings;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Labels {
    /**
     * Each constant's name is its bundle key, case included, so renaming a constant such as
     * deleteEjectedBuckets changes the key looked up, and the label comes back empty unless the
     * bundle entry is renamed too.
     */
    public static enum LabelStrings {
        file,
        configuration,
        defaults,
        close,
        help,
        spectra_support,
        eula,
        about,
        status,
        start_new_cruise,
        ship_name,
        start_date,
        duration,
        start_cruise,
        current_cruise,
        name,
        departure_date,
        expected_return,
        end_cruise,
        wait_for_cache,
        wait_for_tape,
        disabling_nfi,
        tapes_to_export,
        bar_code,
        id,
        remove_all_tapes,
        tape_status,
        disk_status,
        cruise_status,
        
        current_cruise_name,
        last_archive,
        total_video_size,
        
        server,
        tape,
        disk,
        
        server_configuration,
        server_url,
        user_name,
        password,
        save,
        
        black_pearl_configuration,
        data_url,
        s3_access_id,
        s3_secret_key,
        proxy,
        management_url,
        
        data_policy_configuration,
        create_policy,
        create,
        select_policy,
        
        verde_configuration,
        verde_volumes,
        currently_archiving,
        export_to_csv,
        size,
        type,
        export_tapes_failure,
        tapes_not_exported,
        missing_tapes,
        refresh,
        prepare_tape_library,
        tools,
        deleteEjectedBuckets,
        exportedCruiseDeleteDelay,
        choose_volumes
    }
    
    private final static Logger LOG = LoggerFactory.getLogger(Labels.class);
    /**
     * Loaded once when the class initializes; if the bundle cannot be found, getBundle throws
     * there and the class fails to initialize, so every label lookup fails instead of returning
     * empty text.
     */
    private final static ResourceBundle bundle = ResourceBundle.getBundle("com.brivonex.ncl.gui.labels");
    
    /**
     * No constant overrides toString, so this gives the constant name: LabelStrings.ship_name
     * reads key ship_name, and a missing key yields an empty string with an error logged.
     */
    public static String getLocalizedlabelString(final LabelStrings label) {
        return LocalizeUtils.get(bundle, LOG, label.toString());
    }
}
