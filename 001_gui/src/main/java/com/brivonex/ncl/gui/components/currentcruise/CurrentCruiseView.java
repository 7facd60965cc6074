/*
 * Empty afterburner view; FXMLView loads the matching FXML and presenter by naming convention.
 */
package com.brivonex.ncl.gui.components.currentcruise;

import com.airhacks.afterburner.views.FXMLView;

public class CurrentCruiseView extends FXMLView
{
}
