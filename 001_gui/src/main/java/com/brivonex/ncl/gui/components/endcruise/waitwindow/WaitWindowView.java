/*
 * Empty afterburner FXMLView; the library finds its FXML and presenter by name.
 */
package com.brivonex.ncl.gui.components.endcruise.waitwindow;

import com.airhacks.afterburner.views.FXMLView;

public class WaitWindowView extends FXMLView {

}
