/*
 * Guice bindings for the GUI. The defaults come from DefaultsProvider, and the server factory,
 * cruise and status services are one shared instance each. Every class under the components
 * package annotated with Presenter is bound to itself.
 */
package com.brivonex.ncl.gui.injector;

import com.google.inject.AbstractModule;
import com.brivonex.ncl.gui.services.cruise.CruiseService;
import com.brivonex.ncl.gui.services.cruise.CruiseServiceImpl;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.ServerServiceFactoryImpl;
import com.brivonex.ncl.gui.services.server.response.DefaultsResponse;
import com.brivonex.ncl.gui.services.status.StatusService;
import com.brivonex.ncl.gui.services.status.StatusServiceImpl;

import io.github.lukehutch.fastclasspathscanner.FastClasspathScanner;

import javax.inject.Singleton;

public class NclAppModule extends AbstractModule
{
    @Override
    protected void configure()
    {
        bind(DefaultsResponse.class).toProvider(DefaultsProvider.class);
        bind(ServerServiceFactory.class).to(ServerServiceFactoryImpl.class).in(Singleton.class);
        bind(CruiseService.class).to(CruiseServiceImpl.class).in(Singleton.class);
        bind(StatusService.class).to(StatusServiceImpl.class).in(Singleton.class);

        loadPresenters(this::bind);
    }//end configure()

    /**
     * The scanner hands each annotated class to the callback, which registers it with this module;
     * annotated classes outside that package are not found.
     */
    private void loadPresenters(final Binder binder)
    {
        new FastClasspathScanner("com.brivonex.ncl.gui.components")
                .matchClassesWithAnnotation(Presenter.class, binder::bind)
                .scan();
    }//end loadPresenters()

    /**
     * Adapts AbstractModule.bind to the scanner's callback; the void return drops the builder that
     * bind returns.
     */
    @FunctionalInterface private interface Binder
    {
        void bind(final Class<?> clazz);
    }//end Binder
}//end NclAppModule()
