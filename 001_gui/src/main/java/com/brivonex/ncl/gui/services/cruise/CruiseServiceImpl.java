/*
 * Keeps the server's current cruise in an observable list that the code reads and replaces only at
 * index 0. The constructor loads it once when a server service exists. Status updates swap in a
 * copy carrying the new status, since Cruise fields are final, or clear the list for NONE and
 * EXPORTED.
 */
package com.brivonex.ncl.gui.services.cruise;

import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.util.SingletonObservableList;

import java.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CruiseServiceImpl implements CruiseService
{
    private static final Logger LOG = LoggerFactory.getLogger(CruiseServiceImpl.class);

    private final SingletonObservableList<Cruise> cruise;
    private final ServerServiceFactory serverServiceFactory;

    @Inject
    public CruiseServiceImpl(final ServerServiceFactory serverServiceFactory)
    {
        this.serverServiceFactory = serverServiceFactory;
        this.cruise = new SingletonObservableList<>();

        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        serverServiceOptional.ifPresent(this::loadCruise);
    }//end CruiseServiceImpl()

    /**
     * Errors are logged and swallowed so the service is still built without a reachable server; a
     * null cruise leaves the list empty.
     */
    private void loadCruise(final ServerService serverService)
    {
        try
        {
            final Cruise currentCruise = serverService.getCruise();

            if(currentCruise != null)
            {
                this.cruise.add(currentCruise);
            }//end if
        } //end try
        catch(final Exception e)
        {
            LOG.error("Could not load cruise", e);
        }//end catch
    }//end loadCruise()

    @Override
    public SingletonObservableList<Cruise> getCruise()
    {
        return cruise;
    }//end getCruise()

    @Override
    public Cruise.Status getCruiseStatus()
    {
        // An empty list, after clearing or a failed load, reports NONE.
        if(this.cruise.size() == 0)
        {
            return Cruise.Status.NONE;
        }//end if

        return this.cruise.get(0).getStatus();
    }//end getCruiseStatus()

    @Override
    public void updateCruiseStatus(final Cruise.Status status)
    {
        LOG.info("Update cruise status to => {}", status);

        // These two statuses empty the list instead of storing a cruise, so getCruiseStatus then
        // returns NONE.
        if(status == Cruise.Status.NONE || status == Cruise.Status.EXPORTED)
        {
            this.cruise.clear();
            return;
        }//end if

        // With no cruise held, it is fetched again and added with the requested status; if that
        // fails the list stays empty and the new status is not kept.
        if(this.cruise.isEmpty())
        {
            final Optional<ServerService> serverServiceOptional = this.serverServiceFactory.getServerService();

            if(serverServiceOptional.isPresent())
            {
                try
                {
                    final Cruise currentCruise = serverServiceOptional.get().getCruise();
                    final Cruise newCruise = new Cruise(currentCruise.getName(), currentCruise.getStartDate(),
                            currentCruise.getDuration(), status, currentCruise.getBucketName());
                    this.cruise.add(newCruise);
                }
                catch (final Exception e)
                {
                    LOG.error("Failed to get get cruise", e);
                }
            }//end if
            else
            {
                LOG.error("Cannot get cruise when server service is not functioning");
            }
        }//end if
        else
        {
            // Example: holding cruise X with IN_PROGRESS and receiving WRITING_TO_TAPE, index 0
            // becomes a new X with the same name, start date, duration and bucket but status
            // WRITING_TO_TAPE.
            final Cruise currentCruise = this.cruise.get(0);
            final Cruise newCruise = new Cruise(currentCruise.getName(), currentCruise.getStartDate(),
                    currentCruise.getDuration(), status, currentCruise.getBucketName());
            this.cruise.set(0, newCruise);
        } //end else

    }//end updateCruiseStatus()
}//end CruiseServiceImpl()
