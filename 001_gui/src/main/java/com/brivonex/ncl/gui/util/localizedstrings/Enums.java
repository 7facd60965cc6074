/*
 * Looks up display text for an enum value's string form in the enums resource bundle, lowercasing
 * it first so "ACTIVE" reads key "active".
 */
package com.brivonex.ncl.gui.util.localizedstrings;

import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Enums {
    private final static Logger LOG = LoggerFactory.getLogger(Enums.class);
    private final static ResourceBundle bundle = ResourceBundle.getBundle("com.brivonex.ncl.gui.enums");
    
    public static String getLocalizedEnumString(final String enumString) {
        return LocalizeUtils.get(bundle, LOG, enumString.toLowerCase());
    }
}
