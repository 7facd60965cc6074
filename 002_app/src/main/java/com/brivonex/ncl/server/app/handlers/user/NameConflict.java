/*
 * Unchecked exception carrying only a message, so it can propagate without being declared.
 */
package com.brivonex.ncl.server.app.handlers.user;

public class NameConflict extends RuntimeException {
    public NameConflict(final String msg) {
        super(msg);
    }
}
