/*
 * Empty afterburner view; by convention it loads the status FXML and presenter.
 */
package com.brivonex.ncl.gui.components.sidepanel.status;

import com.airhacks.afterburner.views.FXMLView;

public class StatusView extends FXMLView {
}
