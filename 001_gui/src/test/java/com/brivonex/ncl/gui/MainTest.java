/*
 * Runs the client twice against a server started in a temporary folder: first with no stored
 * connection file, where the user is asked and the setup window opens, then after a connection is
 * stored, where the status bar must show the state the server reports. Main.ConfigurationPath is
 * pointed into the temporary folder before the first start, so neither run reads or writes a
 * configuration outside it.
 */
package com.brivonex.ncl.gui;

import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.server.app.ApplianceFixture;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.brivonex.ncl.gui.GuiTestSupport.answer;
import static com.brivonex.ncl.gui.GuiTestSupport.onFx;
import static com.brivonex.ncl.gui.GuiTestSupport.startClient;
import static com.brivonex.ncl.gui.GuiTestSupport.waitFor;
import static com.brivonex.ncl.gui.GuiTestSupport.window;
import static org.junit.Assert.assertEquals;

/**
 * The client starts without a stored server connection, and with one.
 */
public class MainTest
{
    /**
     * Both the server's data and the client's configuration file live under this folder, which
     * JUnit creates fresh for the test and deletes afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startsWithoutAndWithAStoredConnection() throws Exception
    {
        final ApplianceFixture fixture = GuiTestSupport.startServer( folder.newFolder( "server" ).toPath() );
        try
        {
            // Nothing stored: the main window opens and offers the configuration
            Main.ConfigurationPath = folder.getRoot().toPath().resolve( "client/serverConfiguration.json" );
            final Stage withoutConnection = startClient();
            // answer presses YES on the open alert and returns its text; saying yes is what opens
            // the setup window, which is then found by its title.
            assertEquals( Strings.getNoStoredConfigFound(), answer( ButtonType.YES ) );
            final Stage configuration = window( "Setup Configuration" );
            // Both stages are closed on the JavaFX thread so the second start begins with no
            // window left over from the first.
            onFx( () -> {
                configuration.close();
                withoutConnection.close();
                return null;
            } );

            // A stored connection: the client connects, and the status bar shows the server's status
            GuiTestSupport.storeConnection( fixture, folder.getRoot().toPath().resolve( "client" ) );
            final Label statusBar = (Label) startClient().getScene().lookup( "#statusBar" );
            // The client connects in the background, so the text is polled with a limit of 30
            // rather than read once; the server has no appliance configured, hence NOT_CONFIGURED.
            waitFor( "the server's status", 30, () -> statusBar.getText().startsWith( "BlackPearl NOT_CONFIGURED" ) );
        }
        finally
        {
            // Runs even when an assertion fails, so the server never outlives the test.
            fixture.stop();
        }
    }//end startsWithoutAndWithAStoredConnection()
}//end MainTest
