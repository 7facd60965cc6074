/*
 * Starts the desktop JavaFX client. main logs a banner, works out where the server configuration
 * file lives, stores that path in the static ConfigurationPath field, and then hands control to
 * JavaFX. start sets up the window and fetches the shared Guice injector. If stored properties
 * exist, it creates a server service from the saved URL, user name and password, and it does this
 * before building the main view. If anything fails during startup, the error is logged and the
 * platform exits, and stop ends the JVM outright.
 */
package com.brivonex.ncl.gui;

import com.google.inject.Injector;
import com.brivonex.ncl.gui.components.main.NclView;
import com.brivonex.ncl.gui.injector.GuicePresenterInjector;
import com.brivonex.ncl.gui.services.properties.PropertiesStore;
import com.brivonex.ncl.gui.services.properties.ServerConfiguration;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.util.Banner;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main extends Application
{
    private final static Logger LOG = LoggerFactory.getLogger( Main.class );

    /**
     * ConfigurationPath must be assigned before launch, because launch blocks until the JavaFX
     * application exits.
     */
    public static void main( String[] args ) throws IOException
    {
        LOG.info( Banner.getClientLogBanner() );
        ConfigurationPath = getConfigurationPath( args );
        launch( args );
    }

    /**
     * Only the first argument is read and any further arguments are ignored. For example, args
     * {"/data"} gives /data/serverConfiguration.json, and no arguments give
     * <user.home>/.spectra/milestone/serverConfiguration.json.
     */
    private static Path getConfigurationPath( final String[] args )
    {
        Path configDir;

        // If not given a directory for user data, use the default hidden
        // directory in user home.
        if ( args.length == 0 )
        {
            configDir = Paths.get( System.getProperty( "user.home" ), ".spectra/milestone" );
        }
        else
        {
            configDir = Paths.get( args[0] );
        }

        return Paths.get( configDir.toString(), "serverConfiguration.json" );
    }


    @Override
    public void start(Stage primaryStage) throws Exception
    {
        try
        {
            primaryStage.setTitle( Strings.getPrimaryStageTitle() );
            // These minimums stop the user from shrinking the window below 890 by 445 pixels.
            primaryStage.setMinHeight( 445 );
            primaryStage.setMinWidth( 890 );

            final Injector injector = GuicePresenterInjector.injector;

            // Inject a server service instance
            final ServerServiceFactory serverServiceFactory =
                    injector.getInstance( ServerServiceFactory.class );
            // When there are no stored properties, or loading them yields an empty Optional, no
            // server service is created here, but the main view still opens.
            if ( PropertiesStore.hasStoredProperties() )
            {
                PropertiesStore.loadPropertiesStore().ifPresent(
                        propertiesStore -> {
                            final ServerConfiguration serverConfiguration = propertiesStore.getServerConfiguration();
                            serverServiceFactory.createServerService( serverConfiguration.getUrl(),
                                    serverConfiguration.getUserName(),
                                    serverConfiguration.getPassword() );
                        } );
            }

            // The view is resolved only after the server service step, so that step has already
            // run when the view is built.
            final NclView view = injector.getInstance( NclView.class );
            final Scene mainScene = new Scene( view.getView() );
            primaryStage.setScene( mainScene );
            primaryStage.show();
        }
        catch ( final Throwable t )
        {
            LOG.error( "Failed to start application", t );
            // With no window the user could not end the program, so it ends here
            Platform.exit();
        }
    }

    /**
     * System.exit also terminates any non-daemon background threads still running, such as the
     * export tasks started by the tapes presenter.
     */
    @Override
    public void stop()
    {
        System.exit( 0 );
    }


    /**
     * This is null until main sets it, so it must only be read after launch has started.
     */
    public static Path ConfigurationPath;
}
