/*
 * Supplies the server's default values to Guice injection. Each call asks the server service when
 * one is available. When there is none, or the request throws, it returns a new empty
 * DefaultsResponse instead of passing the failure on.
 */
package com.brivonex.ncl.gui.injector;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.response.DefaultsResponse;
import com.brivonex.ncl.gui.util.Alerts;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultsProvider implements Provider<DefaultsResponse>
{
    private static final Logger LOG = LoggerFactory.getLogger(DefaultsProvider.class);
    private final ServerServiceFactory serverServiceFactory;

    @Inject
    public DefaultsProvider(final ServerServiceFactory serverServiceFactory)
    {
        this.serverServiceFactory = serverServiceFactory;
    }//end DefaultsProvider()

    @Override
    public DefaultsResponse get()
    {
        final Optional<ServerService> serverService = this.serverServiceFactory.getServerService();

        if(serverService.isPresent())
        {
            try
            {
                return serverService.get().getDefaults();
            }
            catch (final Exception e)
            {
                final String errorMessage = "Failed to get the default values";
                // The failure is logged with its cause and shown to the user. Execution then falls
                // through to the empty response below, so callers get an object rather than an
                // exception.
                LOG.error(errorMessage, e);
                Alerts.showErrorAlert(errorMessage);
            }//end catch
        }//end if

        LOG.info("Returning back a empty response for the defaults");
        return new DefaultsResponse();
    }//end get()
}//end DefaultsProvider()
