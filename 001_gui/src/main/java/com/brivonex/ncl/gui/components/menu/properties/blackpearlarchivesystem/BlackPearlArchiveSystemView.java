package com.brivonex.ncl.gui.components.menu.properties.blackpearlarchivesystem;

import com.airhacks.afterburner.views.FXMLView;

/**
 * JavaFX view associated with the BlackPearl Archive System Presenter.
 */
public class BlackPearlArchiveSystemView extends FXMLView
{

}
