/*
 * Empty afterburner view; FXMLView loads the matching FXML and presenter by naming convention.
 */
package com.brivonex.ncl.gui.components.endcruise.exporttapes;

import com.airhacks.afterburner.views.FXMLView;

public class ExportTapesView extends FXMLView
{
}
