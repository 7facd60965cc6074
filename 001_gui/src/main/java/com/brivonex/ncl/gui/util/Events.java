/*
 * Lets pressing Enter in any of the given controls fire a button, by installing an Enter-key
 * handler on each control.
 */
package com.brivonex.ncl.gui.util;

import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public final class Events {

    public static void setKeyEventHandler(final Button button, final Control ...control) {
        for (final Control c : control) {
            // setOnKeyPressed replaces any key-pressed handler already set on that control. Each
            // control gets its own handler instance that targets the same button.
            c.setOnKeyPressed(getKeyEventEventHandler(button));
        }
    }

    private static EventHandler<KeyEvent> getKeyEventEventHandler(final Button button) {
        return keyEvent -> {
            // Only ENTER fires the button and is consumed, so it does not propagate further. Other
            // keys pass through untouched.
            if (keyEvent.getCode() == KeyCode.ENTER) {
                button.fire();
                keyEvent.consume();
            }
        };
    }

}
