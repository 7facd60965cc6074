/*
 * Lets afterburner create presenters through Guice. It uses one injector, built from NclAppModule
 * when this class is first loaded and shared by every presenter.
 */
package com.brivonex.ncl.gui.injector;

import com.airhacks.afterburner.injection.PresenterFactory;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.function.Function;

public class GuicePresenterInjector implements PresenterFactory
{
    public static final Injector injector;

    static {
        injector = Guice.createInjector(new NclAppModule());
    }//end static

    @Override
    public <T> T instantiatePresenter(Class<T> clazz, Function<String, Object> injectionContext)
    {
        // The injection context from afterburner is ignored; every dependency comes from the Guice
        // bindings.
        return injector.getInstance(clazz);
    }//end instantiatePresenter()

    private class PresenterModule extends AbstractModule
    {
        @Override
        protected void configure() { }
    }//end PresenterModule()
}//end GuicePresenterInjector()
