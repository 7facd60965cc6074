package com.brivonex.ncl.server.app.filters;

import java.io.IOException;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Sets the thread name to a random UUID identifying the request while the request is handled.
 */
public class ThreadNameFilter implements Filter {
    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain) throws IOException, ServletException {
        final UUID requestId = UUID.randomUUID();

        // Replace the thread name with the request UUID
        final Thread currentThread = Thread.currentThread();
        final String origName = currentThread.getName();
        // Log lines written while this request is handled carry the UUID as their thread name,
        // which groups them per request.
        currentThread.setName(requestId.toString());

        // The finally block restores the name even when the chain throws, because the thread may
        // be reused for later requests.
        try {
            // Go do the request
            chain.doFilter(request, response);
        } finally {
            // Restore the original thread name
            currentThread.setName(origName);
        }
    }

    @Override
    public void destroy() {
    }
}
