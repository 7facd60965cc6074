/*
 * Turns a byte count into a readable size using binary steps of 1024 and one decimal place.
 */
package com.brivonex.ncl.gui.util;

public final class FormatBytes {

    private static final String format = "%.1f";

    /**
     * Each threshold picks the largest unit whose value stays under 1024. For example, 1536 is at
     * least 1024 but below 1048576, so it prints as 1.5 KB. Values under 1024, including
     * negatives, print as whole Bytes, and TB has no upper bound.
     */
    public static String format(final long bytes) {
        if (bytes < 1024) {
            return (bytes + " Bytes");
        } else if (bytes < (1024L * 1024)) {
            return formatForKb(bytes);
        } else if (bytes < (1024L * 1024 * 1024)) {
            return formatForMb(bytes);
        } else if (bytes < (1024L * 1024 * 1024 * 1024)) {
            return formatForGb(bytes);
        } else {
            return formatForTb(bytes);
        }
    }

    private static String formatForKb(final long bytes) {
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format(format + " KB", bytes / 1024D);
    }

    private static String formatForMb(final long bytes) {
        return String.format(format + " MB", bytes / 1024D / 1024D);
    }

    private static String formatForGb(final long bytes) {
        return String.format(format + " GB", bytes / 1024D / 1024D / 1024D);
    }

    private static String formatForTb(final long bytes) {
        return String
                .format(format + " TB", bytes / 1024D / 1024D / 1024D / 1024D);
    }
}
