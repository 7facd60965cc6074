/*
 * Shows a parent node in a new application-modal window and blocks until that window closes, so
 * the caller resumes only after the popup is dismissed.
 */
package com.brivonex.ncl.gui.util;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

public final class Popup {

    public static void show(final Parent parent,
                            final String title,
                            final boolean resizable) {

        final Stage popup = new Stage();
        // Application modality blocks input to every other window of the app while the popup is
        // open. It must be set before the stage is shown.
        popup.initModality(Modality.APPLICATION_MODAL);
        final Scene popupScene = new Scene(parent);
        popup.setScene(popupScene);
        popup.setTitle(title);
        popup.setAlwaysOnTop(false);
        popup.setResizable(resizable);
        popup.showAndWait();
    }
}
