package com.brivonex.ncl.gui;

import com.brivonex.ncl.appliances.Settings;
import com.brivonex.ncl.gui.injector.GuicePresenterInjector;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.server.app.ApplianceFixture;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/**
 * The client as Main wires it, against the real server and the appliances' stand-in started in the
 * test's JVM. JavaFX needs a display: the tests run under Xvfb.
 */
public final class GuiTestSupport
{
    private static boolean toolkitStarted = false;

    private GuiTestSupport()
    {
    }//end GuiTestSupport()

    /** Stand-in addresses for the client's tests; the server's tests take others. */
    public static Settings settings()
    {
        return new Settings().blackPearlAddress( "127.0.0.21" ).verdeAddress( "127.0.0.22" );
    }//end settings()

    /** Starts the stand-in and the server, with nothing configured yet. */
    public static ApplianceFixture startServer( final Path configDir ) throws Exception
    {
        startToolkit();
        return new ApplianceFixture( settings(), configDir );
    }//end startServer()

    public static synchronized void startToolkit()
    {
        if ( !toolkitStarted )
        {
            Platform.setImplicitExit( false );
            Platform.startup( () -> { } );
            toolkitStarted = true;
        }
    }//end startToolkit()

    /** Connects the client to the server, as Main does with a stored server configuration. */
    public static ServerService connect( final ApplianceFixture fixture )
    {
        return GuicePresenterInjector.injector.getInstance( ServerServiceFactory.class )
                .createServerService( fixture.server.url(), "spectra", "spectra" );
    }//end connect()

    /** Runs the call on the JavaFX thread and waits for its result. */
    public static <T> T onFx( final Callable<T> call ) throws Exception
    {
        final CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater( () -> {
            try
            {
                result.complete( call.call() );
            }
            catch ( final Throwable t )
            {
                result.completeExceptionally( t );
            }
        } );
        return result.get( 30, TimeUnit.SECONDS );
    }//end onFx()

    /** Waits until the condition, checked on the JavaFX thread, holds. */
    public static void waitFor( final String what, final long seconds, final BooleanSupplier condition ) throws Exception
    {
        final long end = System.currentTimeMillis() + seconds * 1000;
        while ( !onFx( condition::getAsBoolean ) )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "Timed out waiting for " + what );
            }
            Thread.sleep( 200 );
        }
    }//end waitFor()
}//end GuiTestSupport
