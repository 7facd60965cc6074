/*
 * Static helpers that show modal JavaFX alerts and block until the user closes them. Error and
 * information alerts offer only OK. Confirmation and warning alerts offer YES and NO and return
 * the chosen button.
 */
package com.brivonex.ncl.gui.util;

import com.brivonex.ncl.gui.util.localizedstrings.Strings;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

public final class Alerts {

    public static void showErrorAlert(final String message) {
        final Alert alert = new Alert(Alert.AlertType.ERROR, message, ButtonType.OK);
        // showAndWait blocks the caller until the alert is dismissed. As with any JavaFX dialog,
        // it must run on the FX application thread.
        alert.showAndWait();
    }

    public static void showNoServerConnectionAlert() {
        final String message = Strings.getNoServerConnection();
        showErrorAlert(message);
    }

    public static void showInformationAlert(final String message) {
        final Alert alert = new Alert(Alert.AlertType.INFORMATION, message, ButtonType.OK);
        alert.showAndWait();
    }

    public static Optional<ButtonType> showConfirmationAlertDialog(final String message) {
        final Alert alert = new Alert(Alert.AlertType.CONFIRMATION, message, ButtonType.YES, ButtonType.NO);
        return alert.showAndWait();
    }

    /**
     * Uses the same YES and NO buttons as the confirmation dialog and differs only in its warning
     * icon and style.
     */
    public static Optional<ButtonType> showWarningAlertDialog(final String message) {
        final Alert alert = new Alert(Alert.AlertType.WARNING, message, ButtonType.YES, ButtonType.NO);
        return alert.showAndWait();
    }
}
