/*
 * An afterburner FXML view for the server settings form; it has no code of its own.
 */
package com.brivonex.ncl.gui.components.menu.properties.server;

import com.airhacks.afterburner.views.FXMLView;

public class ServerView extends FXMLView {
   // Nothing goes here
}
