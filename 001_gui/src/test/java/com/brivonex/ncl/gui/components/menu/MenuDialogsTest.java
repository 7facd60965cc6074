/*
 * Drives each menu dialog's presenter as a click would, then checks both the alert the user sees
 * and what the server or client file holds afterwards. One server and appliance set is started for
 * the whole class and the client is connected to it before any test. Each test shows a view
 * through show, types into presenter fields reached by reflection with fill and get, fires
 * handlers with fx and reads the resulting alert with answer. Because fx does not wait, answer is
 * what keeps the test in step with the handler. Windows are hidden after every test so the next
 * starts with none open.
 */
package com.brivonex.ncl.gui.components.menu;

import com.airhacks.afterburner.views.FXMLView;
import com.brivonex.ncl.appliances.Settings;
import com.brivonex.ncl.gui.GuiTestSupport;
import com.brivonex.ncl.gui.Main;
import com.brivonex.ncl.gui.components.menu.about.AboutPresenter;
import com.brivonex.ncl.gui.components.menu.about.AboutView;
import com.brivonex.ncl.gui.components.menu.defaults.DefaultsPresenter;
import com.brivonex.ncl.gui.components.menu.defaults.DefaultsView;
import com.brivonex.ncl.gui.components.menu.eula.EulaPresenter;
import com.brivonex.ncl.gui.components.menu.eula.EulaView;
import com.brivonex.ncl.gui.components.menu.properties.blackpearlarchivesystem.BlackPearlArchiveSystemPresenter;
import com.brivonex.ncl.gui.components.menu.properties.blackpearlarchivesystem.BlackPearlArchiveSystemView;
import com.brivonex.ncl.gui.components.menu.properties.server.ServerPresenter;
import com.brivonex.ncl.gui.components.menu.properties.server.ServerView;
import com.brivonex.ncl.gui.components.menu.properties.verdearchivesystem.VerdeArchiveSystemPresenter;
import com.brivonex.ncl.gui.components.menu.properties.verdearchivesystem.VerdeArchiveSystemView;
import com.brivonex.ncl.gui.components.menu.support.SupportPresenter;
import com.brivonex.ncl.gui.components.menu.support.SupportView;
import com.brivonex.ncl.gui.customcontrols.NumberTextFieldControl;
import com.brivonex.ncl.gui.injector.GuicePresenterInjector;
import com.brivonex.ncl.gui.services.properties.PropertiesStore;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.server.app.ApplianceFixture;
import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Desktop;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.control.CheckListView;
import org.controlsfx.validation.ValidationSupport;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.brivonex.ncl.gui.GuiTestSupport.answer;
import static com.brivonex.ncl.gui.GuiTestSupport.onFx;
import static com.brivonex.ncl.gui.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The configuration and help dialogs, each loaded as its View loads it, against the real server and
 * the appliances' stand-in. The program's alerts are answered as a user would.
 */
public class MenuDialogsTest
{
    /**
     * Shared by every test in the class, so settings one test stores remain on the server for the
     * next.
     */
    private static ApplianceFixture fixture;
    /**
     * The settings the appliances actually run with, read back from them, so forms are filled with
     * working credentials.
     */
    private static Settings settings;

    @BeforeClass
    public static void start() throws Exception
    {
        final Path dir = Files.createTempDirectory( "menu-dialogs" );
        // Redirected into a fresh temporary directory before anything loads, so the client's saves
        // go there; the server settings test relies on this file not existing until a successful
        // save.
        Main.ConfigurationPath = dir.resolve( "client" ).resolve( "serverConfiguration.json" );
        // The JavaFX toolkit must be running before any view is loaded or onFx is called.
        GuiTestSupport.startToolkit();
        // Loopback addresses other than those ApplianceFixture.settings returns are used here.
        fixture = new ApplianceFixture( new Settings().blackPearlAddress( "127.0.0.23" ).verdeAddress( "127.0.0.24" ),
                dir.resolve( "server" ) );
        settings = fixture.appliances.settings();
        // The client is connected before any test, so each presenter finds a server service
        // already in place.
        GuiTestSupport.connect( fixture );
    }//end start()

    @AfterClass
    public static void stop()
    {
        fixture.stop();
    }//end stop()

    @After
    public void closeWindows() throws Exception
    {
        // getWindows is copied first because hiding a window removes it from that live list, which
        // would otherwise change under the loop.
        onFx( () -> {
            new ArrayList<>( Window.getWindows() ).forEach( Window::hide );
            return null;
        } );
    }//end closeWindows()

    @Test
    public void serverSettingsAreCheckedThenStored() throws Exception
    {
        // Taken from the injector the presenters use, so its current service is the one a
        // successful save would replace.
        final ServerServiceFactory factory = GuicePresenterInjector.injector.getInstance( ServerServiceFactory.class );
        final ServerService old = factory.getServerService().get();
        final ServerPresenter presenter = show( new ServerView() );
        // The presenter's ValidationSupport; its invalid flag shows the form refused the input
        // before trying to connect.
        final ValidationSupport support = get( presenter, "support" );
        // Without a scheme the URL is expected to be refused by validation, leaving the current
        // service untouched.
        fill( presenter, "serverURL", "localhost:8480", "userName", "spectra", "password", "spectra" );

        // The save and the read of the invalid flag run in one FX task, so the check sees exactly
        // the state that save left.
        assertTrue( onFx( () -> {
            presenter.serverSaveClicked();
            return support.isInvalid();
        } ) );
        assertSame( old, factory.getServerService().get() );

        // Nothing listens on port 1 of loopback, so this save gets past validation and fails on
        // connecting, with the generic error alert.
        fill( presenter, "serverURL", "http://127.0.0.1:1" );
        fx( presenter::serverSaveClicked );
        assertEquals( "Unexpected error", answer( ButtonType.OK ) );
        // The new connection is tried in the background, so the test waits until the factory holds
        // the old service again.
        waitFor( "the old connection", 10, () -> factory.getServerService().get() == old );

        // Only URL and password change; the user name typed earlier stays.
        fill( presenter, "serverURL", fixture.server.url(), "password", "wrong" );
        fx( presenter::serverSaveClicked );
        assertEquals( "Invalid user name or password", answer( ButtonType.OK ) );
        waitFor( "the old connection", 10, () -> factory.getServerService().get() == old );
        // Neither failed save may write the client file; only the successful save below creates
        // it.
        assertFalse( Files.exists( Main.ConfigurationPath ) );

        fill( presenter, "password", "spectra" );
        fx( presenter::serverSaveClicked );
        assertEquals( Strings.getServerConfigurationSaved(), answer( ButtonType.OK ) );
        // The URL is read back from disk through PropertiesStore, so the save must have reached
        // the file and not just memory.
        assertEquals( fixture.server.url(), PropertiesStore.loadPropertiesStore().get().getServerConfiguration().getUrl() );
    }//end serverSettingsAreCheckedThenStored()

    @Test
    public void blackPearlPortsAndDataPolicyAreStored() throws Exception
    {
        final BlackPearlArchiveSystemPresenter presenter = show( new BlackPearlArchiveSystemView() );
        final ChoiceBox<String> choiceBox = get( presenter, "choiceBox" );
        final String address = settings.blackPearlAddress();
        // Both secrets are wrong, so both ports fail verification and one alert lists them, data
        // port first, then management port after a blank line.
        fill( presenter, "dataUrl", "http://" + address, "s3AccessId", settings.accessId(), "s3SecretKey", "wrong",
                "managementUrl", "https://" + address, "userName", settings.managementUser(), "password", "wrong" );
        fx( presenter::archiveSystemSaveClicked );
        final String errors = answer( ButtonType.OK );
        assertTrue( errors, errors.startsWith( "Data Port Error Message: " ) );
        assertTrue( errors, errors.contains( "\n\nManagement Port Error Message: " ) );

        fill( presenter, "s3SecretKey", settings.secretKey(), "password", settings.managementPassword() );
        fx( presenter::archiveSystemSaveClicked );
        assertEquals( Strings.getTapeArchiveConfigurationSaved(), answer( ButtonType.OK ) );
        // After a good save the choice box is refilled; with no conforming policy on the server it
        // holds only the empty entry.
        waitFor( "no conforming policy", 10, () -> choiceBox.getItems().equals( Arrays.asList( "" ) ) );
        // The stored config is read back from the server, so the ports themselves, not only the
        // alert, are checked.
        assertEquals( "http://" + address, blackPearlConfig().path( "dataPort" ).path( "url" ).asText() );

        fx( presenter::createDefaultPolicy );
        assertEquals( Strings.getDefaultDataPolicyCreated(), answer( ButtonType.OK ) );
        // The new policy's name is read from the server's list rather than written out, then
        // expected as the second choice after the empty entry.
        final String policy = fixture.server.get( "/api/blackpearl/dataPolicies" ).json().path( 0 ).path( "name" ).asText();
        waitFor( "the new policy", 10, () -> choiceBox.getItems().equals( Arrays.asList( "", policy ) ) );

        // Selecting must happen on the FX thread; the policy save below then sends this value.
        onFx( () -> {
            choiceBox.setValue( policy );
            return null;
        } );
        fx( presenter::dataPolicySaveClicked );
        assertEquals( Strings.getTapeArchiveConfigurationSaved(), answer( ButtonType.OK ) );
        assertEquals( policy, blackPearlConfig().path( "dataPolicy" ).path( "name" ).asText() );

        // A policy save the form refuses leaves no policy for a later plain save to send
        fill( presenter, "dataUrl", "" );
        // This save gets no answer here, so the next answer(OK) must belong to the plain save that
        // follows.
        fx( presenter::dataPolicySaveClicked );
        fill( presenter, "dataUrl", "http://" + address );
        fx( presenter::archiveSystemSaveClicked );
        assertEquals( Strings.getTapeArchiveConfigurationSaved(), answer( ButtonType.OK ) );
        // path on a missing node reads as empty text, so this holds whether the stored name is
        // absent or empty.
        assertEquals( "", blackPearlConfig().path( "dataPolicy" ).path( "name" ).asText() );
    }//end blackPearlPortsAndDataPolicyAreStored()

    @Test
    public void verdePortAndCheckedVolumesAreStored() throws Exception
    {
        final VerdeArchiveSystemPresenter presenter = show( new VerdeArchiveSystemView() );
        final CheckListView<String> volumes = get( presenter, "checkListView" );
        final Pane pane = get( presenter, "pane" );
        // Records, for each change of the pane's disable property, whether it happened on the FX
        // thread; the list is checked once saving ends.
        final List<Boolean> onFxThread = GuiTestSupport.changeThreads( pane.disableProperty() );
        fill( presenter, "endpointURL", "https://" + settings.verdeAddress(), "userName", settings.managementUser(),
                "password", settings.managementPassword() );
        fx( presenter::archiveSystemSaveClicked );
        assertEquals( Strings.getDiskArchiveConfigurationSaved(), answer( ButtonType.OK ) );
        // The volume list is loaded after the save, so it is polled until it shows the two volumes
        // the appliance shares.
        waitFor( "the shared volumes", 10, () -> volumes.getItems().equals( Arrays.asList( "ship-data", "instruments" ) ) );

        // Saving with no volume checked is refused with a prompt to pick one.
        fx( presenter::saveVolumes );
        assertEquals( Strings.getNeedToSelectVolume(), answer( ButtonType.OK ) );

        onFx( () -> {
            volumes.getCheckModel().check( "ship-data" );
            return null;
        } );
        fx( presenter::saveVolumes );
        assertEquals( Strings.getDiskArchiveConfigurationSaved(), answer( ButtonType.OK ) );
        // Only the checked volume is stored, with the appliance's id and the name beside it.
        final JsonNode config = fixture.server.get( "/api/verde/config" ).json();
        assertEquals( "https://" + settings.verdeAddress(), config.path( "managementPort" ).path( "url" ).asText() );
        assertEquals( "[{\"id\":\"v1\",\"name\":\"ship-data\"}]", config.path( "nfiVolumes" ).toString() );
        // The form is disabled and enabled again on the JavaFX thread only
        waitFor( "the form enabled", 10, () -> !pane.isDisabled() );
        // The whole recorded list is the failure message, so a false entry shows where in the
        // sequence a change ran off the FX thread.
        assertFalse( onFxThread.toString(), onFxThread.contains( false ) );
    }//end verdePortAndCheckedVolumesAreStored()

    @Test
    public void defaultsAreShownAndStored() throws Exception
    {
        // Defaults are put on the server first, so the view must load them when it opens.
        assertEquals( 201, fixture.server.call( "PUT", "/api/cruise/defaults",
                "{\"defaultName\":\"Ship_A\",\"exportedCruiseDeleteDelay\":12}" ).status );
        final DefaultsPresenter presenter = show( new DefaultsView() );
        final TextField shipName = get( presenter, "shipName" );
        // fill below writes this control through a TextField cast, so the control has to be a
        // TextField.
        final NumberTextFieldControl delay = get( presenter, "exportedCruiseDeleteDelay" );
        assertEquals( "Ship_A", onFx( shipName::getText ) );

        // Empty and zero are both refused: after the action event, as pressing Enter fires, the
        // control shows the last accepted value, 12.
        for ( final String refused : new String[] { "", "0" } )
        {
            assertEquals( "12", onFx( () -> {
                delay.setText( refused );
                delay.fireEvent( new ActionEvent() );
                return delay.getText();
            } ) );
        }

        fill( presenter, "shipName", "Ship_B", "exportedCruiseDeleteDelay", "45" );
        // The typed 45 is committed by the same action event that refused the values above.
        onFx( () -> {
            delay.fireEvent( new ActionEvent() );
            return null;
        } );
        fx( presenter::saveClicked );
        assertEquals( Strings.getDefaultValuesSaved(), answer( ButtonType.OK ) );
        // The server's stored defaults show both fields were sent, the delay as a number.
        final JsonNode defaults = fixture.server.get( "/api/cruise/defaults" ).json();
        assertEquals( "Ship_B", defaults.path( "defaultName" ).asText() );
        assertEquals( 45, defaults.path( "exportedCruiseDeleteDelay" ).asInt() );
    }//end defaultsAreShownAndStored()

    @Test
    public void helpDialogsShowTitleLicenceAndLink() throws Exception
    {
        final AboutPresenter about = show( new AboutView() );
        // The type is given explicitly so the label is read inside the FX task.
        assertEquals( Strings.getPrimaryStageTitle(), onFx( () -> MenuDialogsTest.<Label>get( about, "title" ).getText() ) );
        assertFalse( onFx( () -> MenuDialogsTest.<Label>get( about, "versionNumber" ).getText() ).isEmpty() );

        final EulaPresenter eula = show( new EulaView() );
        assertTrue( onFx( () -> MenuDialogsTest.<TextArea>get( eula, "textArea" ).getText() ).contains( "End User License Agreement" ) );

        // link finds the first node with the hyperlink style class inside the support box.
        assertEquals( "https://helpdesk.example/", link( show( new SupportView() ) ).getText() );
    }//end helpDialogsShowTitleLicenceAndLink()

    /** Where the desktop cannot open a browser, the link's failure is shown instead of lost. */
    @Test
    public void supportLinkFailureIsShown() throws Exception
    {
        final Hyperlink link = link( show( new SupportView() ) );
        // The failure path can only be reached where browsing is unsupported; elsewhere firing the
        // link would open a browser, so nothing is done there.
        if ( !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported( Desktop.Action.BROWSE ) )
        {
            fx( link::fire );
            assertEquals( Strings.getFailedToLaunchLink(), answer( ButtonType.OK ) );
        }
    }//end supportLinkFailureIsShown()

    private Hyperlink link( final SupportPresenter presenter ) throws Exception
    {
        final VBox vbox = get( presenter, "supportVbox" );
        return onFx( () -> (Hyperlink) vbox.lookup( ".hyperlink" ) );
    }//end link()

    /** Loads the view as the program does, shows it in a window of its own and returns its presenter. */
    @SuppressWarnings( "unchecked" )
    private static <P> P show( final FXMLView view ) throws Exception
    {
        // Loading, showing and taking the presenter run in one FX task; the presenter is taken
        // only after getView has loaded the view.
        return onFx( () -> {
            final Stage stage = new Stage();
            stage.setScene( new Scene( view.getView() ) );
            stage.show();
            // Unchecked: a presenter of another type fails at the caller's assignment, not here.
            return (P) view.getPresenter();
        } );
    }//end show()

    /** Types the values into the presenter's text fields, given as name, value pairs. */
    private static void fill( final Object presenter, final String... namesAndValues ) throws Exception
    {
        onFx( () -> {
            // namesAndValues must hold an even count, read two at a time as a field name then its
            // text.
            for ( int i = 0; i < namesAndValues.length; i += 2 )
            {
                // Each name must be a field declared on the presenter's own class holding a
                // TextField.
                MenuDialogsTest.<TextField>get( presenter, namesAndValues[i] ).setText( namesAndValues[i + 1] );
            }
            return null;
        } );
    }//end fill()

    /** Runs the action on the JavaFX thread without waiting, as a click would. */
    private static void fx( final Runnable action )
    {
        // Unlike onFx this returns at once, so an alert the action opens can be answered by the
        // test thread instead of blocking it.
        Platform.runLater( action );
    }//end fx()

    private JsonNode blackPearlConfig() throws Exception
    {
        return fixture.server.get( "/api/blackpearl/config" ).json();
    }//end blackPearlConfig()

    @SuppressWarnings( "unchecked" )
    private static <T> T get( final Object presenter, final String name ) throws Exception
    {
        // getDeclaredField finds only fields of the exact class, not inherited ones; setAccessible
        // lets private fields be read.
        final Field field = presenter.getClass().getDeclaredField( name );
        field.setAccessible( true );
        return (T) field.get( presenter );
    }//end get()
}//end MenuDialogsTest
