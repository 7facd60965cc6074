/*
 * Empty afterburner view; by convention it loads the new-cruise FXML and presenter.
 */
package com.brivonex.ncl.gui.components.newcruise;

import com.airhacks.afterburner.views.FXMLView;

public class NewCruiseView extends FXMLView {
}
