package com.brivonex.ncl.gui.components.menu.properties;

import com.airhacks.afterburner.views.FXMLView;

/**
 * JavaFX view associated with the Properties Presenter.
 */
public class PropertiesView extends FXMLView
{

}
