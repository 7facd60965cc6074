/*
 * Stores, returns and removes the single current cruise record.
 */
package com.brivonex.ncl.server.app.services.cruise;

public interface CruiseResource {
	Cruise getCruise();
	void setCruise(final Cruise cruise);
	void removeCruise();
}
