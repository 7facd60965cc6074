package com.brivonex.ncl.gui;

import com.brivonex.ncl.appliances.Settings;
import com.brivonex.ncl.gui.injector.GuicePresenterInjector;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.server.app.ApplianceFixture;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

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

    /** Stores the connection to the fixture's server in serverConfiguration.json, where Main reads it. */
    public static void storeConnection( final ApplianceFixture fixture, final Path folder ) throws Exception
    {
        Main.ConfigurationPath = Files.createDirectories( folder ).resolve( "serverConfiguration.json" );
        Files.write( Main.ConfigurationPath, ( "{\"ServerConfiguration\":{\"url\":\"" + fixture.server.url()
                + "\",\"userName\":\"spectra\",\"password\":\"spectra\"}}" ).getBytes( StandardCharsets.UTF_8 ) );
    }//end storeConnection()

    /** Starts the client's main window as Main does, with Main.ConfigurationPath set. */
    public static Stage startClient() throws Exception
    {
        return onFx( () -> {
            final Stage stage = new Stage();
            new Main().start( stage );
            return stage;
        } );
    }//end startClient()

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

    /** For each later change of the observables, whether it was made on the JavaFX thread. */
    public static List<Boolean> changeThreads( final Observable... observables ) throws Exception
    {
        final List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
        onFx( () -> {
            for ( final Observable observable : observables )
            {
                observable.addListener( (InvalidationListener) changed -> onFxThread.add( Platform.isFxApplicationThread() ) );
            }
            return null;
        } );
        return onFxThread;
    }//end changeThreads()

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

    /** Waits for a dialog (an alert), presses its button and returns its message. */
    public static String answer( final ButtonType button ) throws Exception
    {
        final DialogPane[] dialog = new DialogPane[1];
        waitFor( "a dialog", 30, () -> ( dialog[0] = (DialogPane) showing( window -> window.getScene().lookup( ".dialog-pane" ) ) ) != null );
        return onFx( () -> {
            final String message = dialog[0].getContentText();
            ( (Button) dialog[0].lookupButton( button ) ).fire();
            return message;
        } );
    }//end answer()

    /** Waits for the window of this title. */
    public static Stage window( final String title ) throws Exception
    {
        final Stage[] stage = new Stage[1];
        waitFor( title, 30, () -> ( stage[0] = (Stage) showing( window -> window instanceof Stage
                && title.equals( ( (Stage) window ).getTitle() ) ? window : null ) ) != null );
        return stage[0];
    }//end window()

    private static Object showing( final Function<Window, Object> match )
    {
        return Window.getWindows().stream().filter( Window::isShowing ).map( match )
                .filter( found -> found != null ).findFirst().orElse( null );
    }//end showing()
}//end GuiTestSupport
