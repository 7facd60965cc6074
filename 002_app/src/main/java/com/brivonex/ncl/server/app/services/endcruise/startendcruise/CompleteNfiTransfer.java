/*
 * Contract for finishing a cruise's NFI transfer, plus a notification-driven update hook.
 */
package com.brivonex.ncl.server.app.services.endcruise.startendcruise;

import com.brivonex.ncl.server.app.services.cruise.Cruise;

public interface CompleteNfiTransfer {
   void completeTransfer(final Cruise cruise);

   void updateFromNotification();
}
