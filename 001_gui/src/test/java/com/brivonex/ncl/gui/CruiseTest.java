package com.brivonex.ncl.gui;

import com.brivonex.ds3client.commands.HeadBucketRequest;
import com.brivonex.ds3client.commands.HeadBucketResponse;
import com.brivonex.ncl.gui.components.sidepanel.status.StatusPresenter;
import com.brivonex.ncl.gui.components.sidepanel.status.StatusView;
import com.brivonex.ncl.gui.services.server.ServerServiceFactoryImpl;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.gui.util.localizedstrings.ToolTips;
import com.brivonex.ncl.server.app.ApplianceFixture;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import static com.brivonex.ncl.gui.GuiTestSupport.answer;
import static com.brivonex.ncl.gui.GuiTestSupport.onFx;
import static com.brivonex.ncl.gui.GuiTestSupport.waitFor;
import static com.brivonex.ncl.gui.GuiTestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Steps on one main window and one cruise, run in name order, each going on from where the one
 * before left the client: the status, a new cruise, its end, the wait, the tapes to export, the export failure,
 * the tools and the end of the client.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class CruiseTest
{
    @ClassRule
    public static final TemporaryFolder folder = new TemporaryFolder();
    private static ApplianceFixture fixture;
    private static Stage main;
    private static String bucket;
    private static List<Boolean> stepMarks;

    @BeforeClass
    public static void startClient() throws Exception
    {
        fixture = GuiTestSupport.startServer( folder.newFolder( "server" ).toPath() );
        GuiTestSupport.storeConnection( fixture, folder.newFolder( "client" ).toPath() );
        main = GuiTestSupport.startClient();
        // The status panel's poll of the server, which moves the cruise's view on, every second
        // instead of every 30 seconds
        final StatusPresenter status = onFx( () -> (StatusPresenter) new StatusView().getPresenter() );
        new Timer( true ).schedule( new TimerTask()
        {
            @Override
            public void run()
            {
                status.updateStatus();
            }
        }, 1000, 1000 );
    }//end startClient()

    @AfterClass
    public static void stopServer()
    {
        fixture.stop();
    }//end stopServer()

    @Test
    public void step2StatusPanelAndStatusBar() throws Exception
    {
        // Nothing configured yet: both appliances in grey, the first error in red, both behind "more"
        waitFor( "the errors", 30, () -> side( "#bpStatus" ).getText().equals( "Not Configured" )
                && side( "#bpStatus" ).getTextFill().equals( Color.GRAY ) && node( "#more" ).isVisible() );
        assertEquals( "Not Configured", onFx( () -> side( "#verdeStatus" ).getText() ) );
        assertEquals( "None", onFx( () -> side( "#cruiseStatus" ).getText() ) );
        assertEquals( Color.RED, onFx( () -> ( (Label) node( "#statusBar" ) ).getTextFill() ) );
        Platform.runLater( () -> node( "#more" ).getOnMouseClicked().handle( null ) );
        assertEquals( "BlackPearl NOT_CONFIGURED: The BlackPearl interface has not been configured.\n"
                + "Verde NOT_CONFIGURED: The Verde management port has not been configured\n", answer( ButtonType.OK ) );

        // Both configured: the main window shows them online, in green, once the configuration closes
        fixture.configureBlackPearl();
        fixture.configureVerde();
        Platform.runLater( () -> item( "configuration" ).fire() );
        final Stage configuration = window( "Setup Configuration" );
        onFx( () -> {
            configuration.close();
            return null;
        } );
        waitFor( "online", 30, () -> side( "#bpStatus" ).getText().equals( "Online" )
                && side( "#bpStatus" ).getTextFill().equals( Color.GREEN ) && side( "#verdeStatus" ).getText().equals( "Online" )
                && ( (Label) node( "#statusBar" ) ).getText().equals( "OK" ) );
        assertEquals( Color.GREEN, onFx( () -> ( (Label) node( "#statusBar" ) ).getTextFill() ) );
    }//end step2StatusPanelAndStatusBar()

    @Test
    public void step3NewCruise() throws Exception
    {
        assertEquals( "Server_Default_Cruise_Name", text( "#shipName" ) );
        // No duration: its validation message, and no cruise
        onFx( () -> fire( "#start" ) );
        waitFor( "the validation message", 10, () -> tooltip( main.getScene().getRoot(), ToolTips.getDurationCannotBeZero() ) );
        assertEquals( 404, fixture.server.get( "/api/cruise" ).status );

        // A duration and Start begin the cruise
        onFx( () -> {
            ( (ChoiceBox<Integer>) center( "#duration" ) ).setValue( 5 );
            return null;
        } );
        onFx( () -> fire( "#start" ) );
        waitFor( "the current cruise", 30, () -> center( "#endCruiseButton" ) != null );
        assertEquals( "IN_PROGRESS", cruise( "status" ) );
        waitFor( "the cruise in the status panel", 30, () -> side( "#cruiseStatus" ).getText().equals( "In Progress" ) );
    }//end step3NewCruise()

    @Test
    public void step4CurrentCruise() throws Exception
    {
        assertEquals( "Server_Default_Cruise_Name", text( "#cruiseName" ) );
        assertEquals( LocalDate.now().toString(), text( "#startDate" ) );
        assertEquals( LocalDate.now().plusDays( 5 ).toString(), text( "#expectedReturn" ) );
        bucket = cruise( "bucketName" );

        // Before the expected return it warns: No keeps the cruise going, Yes ends it
        Platform.runLater( () -> fire( "#endCruiseButton" ) );
        assertEquals( Strings.getEndEarly(), answer( ButtonType.NO ) );
        assertEquals( "IN_PROGRESS", cruise( "status" ) );
        Platform.runLater( () -> fire( "#endCruiseButton" ) );
        assertEquals( Strings.getEndEarly(), answer( ButtonType.YES ) );
        waitFor( "the wait window", 30, () -> center( "#task1" ) != null );
        assertFalse( cruise( "status" ).equals( "IN_PROGRESS" ) );
        stepMarks = GuiTestSupport.changeThreads( onFx( () -> new Observable[] { center( "#task1" ).getStyleClass(),
                center( "#task2" ).getStyleClass(), center( "#task3" ).getStyleClass(), center( "#task4" ).getStyleClass() } ) );
    }//end step4CurrentCruise()

    @Test
    public void step5WaitWindow() throws Exception
    {
        // Each step is current while the server is in it (the third passes at once), then passed
        final Set<String> seen = new HashSet<>();
        waitFor( "the tapes to export", 120, () -> {
            for ( int step = 1; step <= 4 && center( "#task1" ) != null; step++ )
            {
                final List<String> styles = center( "#task" + step ).getStyleClass();
                seen.add( ( styles.contains( "pass" ) ? "pass" : styles.contains( "current" ) ? "current" : "todo" ) + step );
            }
            return center( "#exportAllTapes" ) != null;
        } );
        assertTrue( seen.toString(), seen.containsAll( Arrays.asList( "current1", "todo2", "pass1", "current2", "todo4",
                "pass2", "pass3", "current4" ) ) );
        assertFalse( "a step was marked off the JavaFX thread: " + stepMarks, stepMarks.contains( false ) );
        assertEquals( "WAITING_FOR_EXPORT", cruise( "status" ) );
    }//end step5WaitWindow()

    @Test
    public void step6ExportTapes() throws Exception
    {
        assertEquals( Strings.getExportInstructions(), answer( ButtonType.OK ) );
        final TableView<CruiseTape> table = onFx( () -> (TableView<CruiseTape>) center( "#tableView" ) );
        final String barCode = fixture.server.get( "/api/cruise/tapes" ).json().path( 0 ).path( "barCode" ).asText();
        assertEquals( 1, onFx( () -> table.getItems().size() ).intValue() );
        assertEquals( barCode, onFx( () -> table.getItems().get( 0 ).getBarcode() ) );

        final List<String> csv = save();
        assertEquals( "Barcode,Size,Type,Id", csv.get( 0 ) );
        assertTrue( csv.get( 1 ), csv.get( 1 ).startsWith( barCode + "," ) );
        assertEquals( 3, csv.size() );

        Platform.runLater( () -> fire( "#refresh" ) );
        assertEquals( Strings.getExportInstructions(), answer( ButtonType.OK ) );

        // The tape is still in the library: the export fails
        onFx( () -> fire( "#exportAllTapes" ) );
        waitFor( "the export failure", 30, () -> center( "#tapesNotExportedTable" ) != null );
        assertEquals( "EXPORT_FAILURE", cruise( "status" ) );
    }//end step6ExportTapes()

    @Test
    public void step7ExportFailure() throws Throwable
    {
        final TableView<CruiseTape> notExported = onFx( () -> (TableView<CruiseTape>) center( "#tapesNotExportedTable" ) );
        waitFor( "the tapes not exported", 30, () -> notExported.getItems().size() == 1 );
        assertTrue( onFx( () -> ( (TableView<?>) center( "#missingTapesTable" ) ).getItems().isEmpty() ) );
        final String barCode = onFx( () -> notExported.getItems().get( 0 ).getBarcode() );

        // Refresh while the tape is still in the library lists it again, on the JavaFX thread
        final List<Boolean> onFxThread = GuiTestSupport.changeThreads( notExported.getItems() );
        onFx( () -> fire( "#refresh" ) );
        waitFor( "the refreshed tapes", 30, () -> onFxThread.size() >= 2 && !center( "#refresh" ).isDisabled() );
        assertFalse( onFxThread.toString(), onFxThread.contains( false ) );

        // A delete the server refuses for another reason, here a wrong user, is an error
        try
        {
            new ServerServiceFactoryImpl().createServerService( fixture.server.url(), "spectra", "wrong" ).deleteCruise();
            fail( "deleted" );
        }
        catch ( final GeneralErrorResponseException e )
        {
            assertEquals( 401, e.getGeneralError().getCode() );
        }
        fixture.appliances.eject( barCode );

        final List<String> csv = save();
        assertEquals( Arrays.asList( "Tapes Not Exported", "Barcode,Size,Type,Id" ), csv.subList( 0, 2 ) );
        assertTrue( csv.get( 2 ), csv.get( 2 ).startsWith( barCode + "," ) );
        assertEquals( Arrays.asList( "", "Missing Tapes", "Barcode,Size,Type,Id", "" ), csv.subList( 3, 7 ) );

        // Ejected meanwhile, the tape is exported on Refresh: the cruise ends and a new one can start
        onFx( () -> fire( "#refresh" ) );
        waitFor( "a new cruise", 30, () -> center( "#start" ) != null );
        assertEquals( 404, fixture.server.get( "/api/cruise" ).status );
    }//end step7ExportFailure()

    @Test
    public void step8ToolsAndClose() throws Exception
    {
        Platform.runLater( () -> item( "deleteEjectedBuckets" ).fire() );
        assertTrue( answer( ButtonType.YES ).startsWith( "You are about to delete the buckets" ) );
        assertEquals( "The buckets belonging to all completed cruise were deleted.", answer( ButtonType.OK ) );
        assertEquals( HeadBucketResponse.Status.DOESNTEXIST,
                fixture.blackPearl().headBucket( new HeadBucketRequest( bucket ) ).getStatus() );

        Platform.runLater( () -> item( "refreshTapeInventory" ).fire() );
        assertEquals( "Tape inventory refreshed", answer( ButtonType.OK ) );

        final Thread fx = onFx( Thread::currentThread );
        Platform.runLater( () -> item( "close" ).fire() );
        fx.join( 10000 );
        assertFalse( fx.isAlive() );
    }//end step8ToolsAndClose()

    /**
     * Saves through the view's Save button: the file chooser (the system's own, which only keys
     * reach) opens in a new home folder, and Enter keeps the file name it offers.
     */
    private static List<String> save() throws Exception
    {
        final File home = folder.newFolder();
        System.setProperty( "user.home", home.getPath() );
        Platform.runLater( () -> fire( "#save" ) );
        final Robot robot = new Robot();
        for ( int tries = 0; tries < 10 && home.list().length == 0; tries++ )
        {
            Thread.sleep( 2000 );
            robot.mouseMove( 20, 20 );
            robot.keyPress( KeyEvent.VK_ENTER );
            robot.keyRelease( KeyEvent.VK_ENTER );
            Thread.sleep( 500 );
        }
        return Files.readAllLines( home.listFiles()[0].toPath() );
    }//end save()

    private static String cruise( final String field ) throws Exception
    {
        return fixture.server.get( "/api/cruise" ).json().path( field ).asText();
    }//end cruise()

    private static Node node( final String id )
    {
        return main.getScene().lookup( id );
    }//end node()

    /** In the cruise's view, the centre of the main window. */
    private static Control center( final String id )
    {
        return (Control) ( (BorderPane) main.getScene().getRoot() ).getCenter().lookup( id );
    }//end center()

    private static String text( final String id ) throws Exception
    {
        return onFx( () -> ( (Label) center( id ) ).getText() );
    }//end text()

    private static Label side( final String id )
    {
        return (Label) ( (BorderPane) main.getScene().getRoot() ).getRight().lookup( id );
    }//end side()

    private static Void fire( final String button )
    {
        ( (Button) center( button ) ).fire();
        return null;
    }//end fire()

    private static MenuItem item( final String id )
    {
        return ( (MenuBar) main.getScene().lookup( ".menu-bar" ) ).getMenus().stream()
                .flatMap( menu -> menu.getItems().stream() ).filter( item -> id.equals( item.getId() ) ).findFirst().get();
    }//end item()

    /** Whether a node under this one shows the text as its tooltip, as a validation decoration does. */
    private static boolean tooltip( final Parent parent, final String text )
    {
        return parent.getChildrenUnmodifiable().stream().anyMatch( child ->
                child instanceof Control && ( (Control) child ).getTooltip() != null
                        && text.equals( ( (Control) child ).getTooltip().getText() )
                || child instanceof Parent && tooltip( (Parent) child, text ) );
    }//end tooltip()
}//end CruiseTest
