/*
 * Reads and saves the cruise defaults, including the default name and export delete delay.
 */
package com.brivonex.ncl.server.app.services.cruise;

import com.brivonex.ncl.server.app.responses.CruiseDefaults;

public interface CruiseDefaultsResource {
	CruiseDefaults getDefaults();
	void setDefaults(final CruiseDefaults defaults);
}
