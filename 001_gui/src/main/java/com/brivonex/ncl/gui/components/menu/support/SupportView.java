/*
 * Empty afterburner view; by convention it loads the support FXML and presenter.
 */
package com.brivonex.ncl.gui.components.menu.support;

import com.airhacks.afterburner.views.FXMLView;

public class SupportView extends FXMLView {
}
