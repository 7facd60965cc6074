package com.brivonex.ncl.server.app.services.endcruise;

import com.brivonex.ncl.server.app.services.cruise.Cruise;

public interface EndCruiseService {
   /**
    * @param cruise - the cruise to use when ending.
    * @return the cruise with the status updated
    */
   Cruise endCruise(final Cruise cruise);

   /**
    * Only a cruise waiting for export or already exporting may be passed.
    */
   Cruise exportTapes(final Cruise cruise);
}
