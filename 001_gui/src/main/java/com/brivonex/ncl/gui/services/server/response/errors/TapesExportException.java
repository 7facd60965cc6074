/*
 * Carries a TapesExportError as a checked Throwable, so the export failure and its tape lists can
 * be thrown and then inspected by the catcher.
 */
package com.brivonex.ncl.gui.services.server.response.errors;

public class TapesExportException extends Throwable {

    private final TapesExportError tapesExportError;

    public TapesExportException(final TapesExportError tapesExportError) {
        this.tapesExportError = tapesExportError;
    }

    public TapesExportError getTapesExportError() {
        return tapesExportError;
    }
}
