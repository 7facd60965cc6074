package com.brivonex.ncl.gui.components.menu.eula;

import com.airhacks.afterburner.views.FXMLView;

/**
 * Afterburner pairs this view with its FXML and presenter by name, so it needs no body.
 */
public class EulaView extends FXMLView {
}
