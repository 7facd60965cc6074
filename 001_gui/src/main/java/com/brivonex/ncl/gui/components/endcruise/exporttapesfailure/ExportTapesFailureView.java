/*
 * Empty afterburner FXMLView; the library finds its FXML and presenter by name.
 */
package com.brivonex.ncl.gui.components.endcruise.exporttapesfailure;

import com.airhacks.afterburner.views.FXMLView;

public class ExportTapesFailureView extends FXMLView
{
}
