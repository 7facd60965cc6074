package com.brivonex.ncl.gui.components.menu.about;

import com.airhacks.afterburner.views.FXMLView;

/**
 * Afterburner pairs this view with its FXML and presenter by name, so it needs no body.
 */
public class AboutView extends FXMLView {

}
