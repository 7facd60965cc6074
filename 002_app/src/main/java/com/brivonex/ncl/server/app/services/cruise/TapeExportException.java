package com.brivonex.ncl.server.app.services.cruise;

import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.server.app.services.library.CruiseTape;

import java.util.stream.Collectors;

/**
 * Carries both tape lists so callers can report them apart from the message.
 */
public class TapeExportException extends RuntimeException {

    private final ImmutableList<CruiseTape> tapesNotExported;
    private final ImmutableList<CruiseTape> tapesMissing;

    /**
     * Creates an exception indicating that tapes were not exported
     * @param tapesNotExported the tapes that should have been exported but were not
     */
    public TapeExportException(final ImmutableList<CruiseTape> tapesNotExported) {
        // No missing tapes, so the message ends with empty braces.
        this(tapesNotExported, ImmutableList.of());
    }

    /**
     * Creates an exception indicating that tapes were not exported and that other tapes that should not have been
     * exported were.
     * @param tapesNotExported the tapes that should have been exported but were not
     * @param tapesMissing the tapes that should not have been exported but were
     */
    public TapeExportException(
            final ImmutableList<CruiseTape> tapesNotExported,
            final ImmutableList<CruiseTape> tapesMissing) {
        super(exceptionMessage(tapesNotExported, tapesMissing));

        this.tapesNotExported = tapesNotExported;
        this.tapesMissing = tapesMissing;
    }

    private static String exceptionMessage(
            final ImmutableList<CruiseTape> tapesNotExported,
            final ImmutableList<CruiseTape> tapesMissing) {
        // Example: not exported A1 and B2, none missing, gives "Tapes not exported that should
        // have been: {A1,B2}, and tapes that should not have been exported but were: {}".
        return "Tapes not exported that should have been: {"
                + formatTapeList(tapesNotExported)
                + "}, and tapes that should not have been exported but were: {"
                + formatTapeList(tapesMissing)
                + "}";
    }

    /**
     * Barcodes are joined with a comma and no spaces; an empty list gives an empty string.
     */
    private static String formatTapeList(final ImmutableList<CruiseTape> tapeList) {
        return tapeList.stream()
                .map(CruiseTape::getBarCode)
                .collect(Collectors.joining(","));
    }

    public ImmutableList<CruiseTape> getTapesNotExported() {
        return tapesNotExported;
    }

    public ImmutableList<CruiseTape> getTapesMissing() {
        return tapesMissing;
    }
}
