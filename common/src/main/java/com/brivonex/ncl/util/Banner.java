package com.brivonex.ncl.util;

/**
 * The lines the client writes at the top of its log when it starts.
 */
public final class Banner {

    private Banner() {
    }

    public static String getClientLogBanner() {
        final String version = Banner.class.getPackage().getImplementationVersion();
        return System.lineSeparator()
                + "==============================================" + System.lineSeparator()
                + "  Ship data archive client " + (version == null ? "" : version) + System.lineSeparator()
                + "  Java " + System.getProperty("java.version") + System.lineSeparator()
                + "==============================================";
    }
}
