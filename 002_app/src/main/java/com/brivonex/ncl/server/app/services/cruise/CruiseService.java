/*
 * Operations on the current cruise and its defaults: read and save defaults, and create, fetch,
 * update, end or force-delete a cruise. Cleanup uses getCruise to spare the bucket of the ongoing
 * cruise.
 */
package com.brivonex.ncl.server.app.services.cruise;

import com.brivonex.ncl.server.app.requests.CruiseUpdates;
import com.brivonex.ncl.server.app.requests.NewCruise;
import com.brivonex.ncl.server.app.responses.CruiseDefaults;

public interface CruiseService {
      CruiseDefaults getDefaults();
      void setDefaults(final CruiseDefaults cruiseDefaultsRequest);
      Cruise createCruise(final NewCruise createCruiseRequest);
      Cruise getCruise();
      void endCruise();
      void forceDeleteCruise();
      Cruise updateCruise(final Cruise cruise, final CruiseUpdates cruiseUpdates);
}
