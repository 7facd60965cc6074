/*
 * Parses a year-month-day string in ISO format into a LocalDate and throws DateTimeParseException
 * for any other form.
 */
package com.brivonex.ncl.gui.util;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class Utils {

    public static LocalDate stringToLocalDate(final String localDate) {
        return LocalDate.parse(localDate, DateTimeFormatter.ISO_LOCAL_DATE);
    }
}
