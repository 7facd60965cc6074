/*
 * Implements the power endpoint: shutdown=true answers 200 and ends the JVM shortly afterwards
 * from a background thread, while false or a missing parameter answers 400.
 */
package com.brivonex.ncl.server.app.handlers.admin;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static java.net.HttpURLConnection.HTTP_BAD_REQUEST;
import static java.net.HttpURLConnection.HTTP_OK;

public class PowerStateHandlerImpl implements PowerStateHandler {
    private static final Logger LOG = LoggerFactory.getLogger(PowerStateHandlerImpl.class);

    @Override
    public Response shutdown(final boolean shutdown) {
        if (shutdown) {
            LOG.info("Shutting down server");
            final Thread shutdownThread = new Thread(() -> {
                try {
                    // The half-second pause gives the 200 response time to be written before
                    // System.exit ends the process. An interrupt only cuts the wait short, and
                    // exit still runs.
                    Thread.sleep(500);
                } catch (final InterruptedException e) {
                    LOG.error("The shutdown thread was interrupted while sleeping before exiting");
                }
                System.exit(0);
            });
            // As a daemon thread it does not keep the JVM alive by itself.
            shutdownThread.setDaemon(true);
            shutdownThread.start();
            return Response.status(HTTP_OK).build();
        } else {
            return Response.status(HTTP_BAD_REQUEST).build();
        }
    }
}
