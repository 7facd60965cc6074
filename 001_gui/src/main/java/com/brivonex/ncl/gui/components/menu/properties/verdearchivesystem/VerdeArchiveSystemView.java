/*
 * An afterburner FXML view for the Verde archive settings form; it has no code of its own.
 */
package com.brivonex.ncl.gui.components.menu.properties.verdearchivesystem;

import com.airhacks.afterburner.views.FXMLView;

public class VerdeArchiveSystemView extends FXMLView {
   // Nothing goes here
}
