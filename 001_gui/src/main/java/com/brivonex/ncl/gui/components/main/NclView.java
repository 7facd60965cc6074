/*
 * Empty afterburner FXMLView; the library finds its FXML and presenter by naming convention.
 */
package com.brivonex.ncl.gui.components.main;

import com.airhacks.afterburner.views.FXMLView;

public class NclView extends FXMLView {
}
