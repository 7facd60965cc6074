/*
 * Shared access to the current cruise as an observable list, plus reading and changing its status.
 */
package com.brivonex.ncl.gui.services.cruise;

import com.brivonex.ncl.gui.util.SingletonObservableList;

public interface CruiseService
{
    SingletonObservableList<Cruise> getCruise();

    Cruise.Status getCruiseStatus();

    void updateCruiseStatus(Cruise.Status status);
}//end CruiseService()
