/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.brivonex.ncl.server.app.handlers.user;

public class InvalidBlackPearlAccess extends Exception {
    public InvalidBlackPearlAccess(final String msg) {
        super(msg);
    }
}
