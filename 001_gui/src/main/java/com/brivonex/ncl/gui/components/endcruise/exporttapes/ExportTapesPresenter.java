/*
 * Lists the tapes of the current cruise in a table, lets the user save them to a CSV file, and
 * offers a button that deletes the cruise on the server from a background thread. The canExport
 * flag decides which button is shown: export while it is true, refresh after a failed tape fetch
 * sets it to false. A successful refresh sets it back to true. A fetch that returns no tapes
 * starts the deletion immediately. The tapesToExport list is shared state, feeding both the table
 * and the CSV export.
 */
package com.brivonex.ncl.gui.components.endcruise.exporttapes;

import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.cruise.CruiseService;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.services.server.response.errors.TapesExportException;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.Csv;
import com.brivonex.ncl.gui.util.Icon;
import com.brivonex.ncl.gui.util.TableViewUtils;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Labels.LabelStrings;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;

import de.jensd.fx.glyphs.fontawesome.FontAwesomeIcon;
import de.jensd.fx.glyphs.fontawesome.FontAwesomeIconView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Popup;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class ExportTapesPresenter implements Initializable
{
    private final static Logger LOG = LoggerFactory.getLogger( ExportTapesPresenter.class );

    @FXML
    private Button exportAllTapes;

    @FXML
    private Label cruiseName;

    @FXML
    private Label title;

    @FXML
    private Label cruiseNameLabel;

    @FXML
    private Button save;

    @FXML
    private TableView<CruiseTape> tableView;

    @FXML
    private VBox vbox;

    @FXML
    private Button refresh;

    /**
     * This is null until the first successful fetch and is replaced by each successful fetch. The
     * CSV export reads whatever list is current.
     */
    private ObservableList<CruiseTape> tapesToExport;
    private final CruiseService cruiseService;
    private final ServerServiceFactory serverServiceFactory;
    /**
     * Starts as true. The export and refresh buttons are bound to this flag and to its negation,
     * so exactly one of them is shown and laid out at a time.
     */
    private final BooleanProperty canExport = new SimpleBooleanProperty( true );

    @Inject
    public ExportTapesPresenter( final CruiseService cruiseService, final ServerServiceFactory serverServiceFactory )
    {
        this.cruiseService = cruiseService;
        this.serverServiceFactory = serverServiceFactory;
    }

    /**
     * The bindings are set up before the first fetch, so the canExport value the fetch leaves
     * behind immediately decides which button is visible.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        try
        {
            LOG.info( "Starting up Export Tapes Presenter" );
            initLabels();
            initSaveToFileButton();
            initTableView();
            // Binding managed together with visible makes the hidden button take up no layout
            // space.
            exportAllTapes.managedProperty().bind( canExport );
            exportAllTapes.visibleProperty().bind( canExport );
            refresh.managedProperty().bind( canExport.not() );
            refresh.visibleProperty().bind( canExport.not() );
            getAllTapesRelatedToCurrentCruise();
        }
        catch ( final Throwable t )
        {
            LOG.error( "Failed to initialize Export Tapes Presenter", t );
        }
    }


    private void initLabels()
    {
        title.setText( Labels.getLocalizedlabelString( LabelStrings.tapes_to_export ) );
        cruiseNameLabel.setText( Labels.getLocalizedlabelString( LabelStrings.ship_name ) );
        exportAllTapes.setText( Labels.getLocalizedlabelString( LabelStrings.remove_all_tapes ) );
        save.setText( Labels.getLocalizedlabelString( LabelStrings.export_to_csv ) );
        refresh.setText( Labels.getLocalizedlabelString( LabelStrings.refresh ) );

        // Assumes the cruise service already holds the current cruise at index 0.
        final Cruise cruise = cruiseService.getCruise().get( 0 );

        cruiseName.setText( cruise.getName() );
    }

    private void initTableView()
    {
        // setAll replaces any columns declared in the FXML with the shared column set.
        tableView.getColumns().setAll( TableViewUtils.getTableColumns() );
    }


    /**
     * Only a successful server call returns early with canExport set to true. Server errors, other
     * exceptions and a missing server service all fall through and set it to false, which switches
     * the UI to the refresh button.
     */
    private void getAllTapesRelatedToCurrentCruise()
    {
        LOG.info( "Getting all tapes related to current cruise and init the accordion UI component" );
        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        if ( serverServiceOptional.isPresent() )
        {
            try
            {
                final List<CruiseTape> response = serverServiceOptional.get().getCruiseTapes();
                // The fetched list is wrapped in a new observable list, and that list becomes the
                // shared source for both the table and the CSV export.
                tapesToExport = FXCollections.observableArrayList( response );
                if ( tapesToExport.size() > 0 )
                {
                    tableView.setItems( tapesToExport );
                    // The alert is deferred with runLater, so it opens after the current UI work
                    // (for example initialize) has finished, not inside it.
                    Platform.runLater( () ->
                            Alerts.showInformationAlert( Strings.getExportInstructions() )

                    );
                }
                else
                {
                    // With no tapes there is nothing to export, so the cruise deletion starts
                    // right away. The table is not given the empty list and keeps its previous
                    // items.
                    exportAllTapes();
                    Platform.runLater( () ->
                            Alerts.showInformationAlert( Strings.getNoTapesToExport() )

                    );
                }
                canExport.setValue( true );
                return;
            }
            catch( final GeneralErrorResponseException ge )
            {
                // The error is logged at info level, and the user sees a generic
                // failed-to-get-tapes message rather than the server's own message.
                LOG.info( "Failed to get Cruise Tapes ({}, {})",
                        ge.getGeneralError().getCode(),
                        ge.getGeneralError().getMessage() );
                Alerts.showErrorAlert( Strings.getFailedToGetTapes() );
            }
            catch ( final Exception e )
            {
                LOG.error( Strings.getNoServerConnection(), e );
                Alerts.showNoServerConnectionAlert();
            }
        }
        else
        {
            LOG.error( "Cannot get cruise tapes when server service is not functioning" );
        }

        canExport.setValue( false );
    }

    /**
     * The Task runs on a new plain thread, so every UI change goes through Platform.runLater.
     * After a successful delete, or after a TapesExportException, the method returns early, and
     * the button stays disabled with the wait cursor still set. Only the other failures and the
     * missing-service case reach the block that restores them.
     */
    public void exportAllTapes()
    {
        Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
                if ( serverServiceOptional.isPresent()) {
                    try {
                        Platform.runLater( () ->
                        {
                            exportAllTapes.setDisable( true );
                            vbox.setCursor( Cursor.WAIT );
                        } );
                        // This is a blocking server call, and it runs off the JavaFX thread so the
                        // window stays responsive.
                        serverServiceOptional.get().deleteCruise();
                        return null;
                    }
                    catch ( final Exception e )
                    {
                        LOG.error( Strings.getNoServerConnection(), e );
                        Platform.runLater( Alerts::showNoServerConnectionAlert );
                    }
                    catch ( final GeneralErrorResponseException e )
                    {
                        // The alert text combines the server's error code and message, for example
                        // "(404, not found)" on a second line.
                        final String errorMessage = String.format(
                                "Failed to delete the Cruise\n(%d, %s)",
                                e.getGeneralError().getCode(),
                                e.getGeneralError().getMessage());
                        LOG.error( errorMessage );
                        Platform.runLater( () ->
                                Alerts.showErrorAlert( errorMessage ) );
                    }
                    catch ( final TapesExportException e )
                    {
                        return null;
                    }
                }
                else {
                    LOG.error("Cannot delete cruise when server service is not functioning");
                }
                // Re-enables the export button and restores the normal cursor after a failure or
                // when no server service is available.
                Platform.runLater( () ->
                {
                    exportAllTapes.setDisable( false );
                    vbox.setCursor( Cursor.DEFAULT );
                } );

                return null;
            }
        };
        // Each call starts a new thread. Nothing here waits for it or checks its result.
        new Thread( task ).start();
    }

    /**
     * The suggested file name is TapesToExport_ followed by the cruise's bucket name. A fresh
     * Popup is passed as the owner of the save dialog.
     */
    private void initSaveToFileButton()
    {
        final FontAwesomeIconView icon = Icon.getIcon( FontAwesomeIcon.SAVE );
        save.setGraphic( icon );
        save.setOnAction( event -> {
            LOG.info( "saving tapes to CSV file" );
            final FileChooser fileChooser =
                    Csv.getFileChooser( "TapesToExport_" + cruiseService.getCruise().get( 0 ).getBucketName() );
            final File file = fileChooser.showSaveDialog( new Popup() );
            // showSaveDialog returns null when the user cancels, in which case nothing is written.
            if ( file != null )
            {
                // Four header columns are written, in this order: Barcode, Size, Type, Id.
                final ImmutableList<String> headers = ImmutableList.of(
                        "Barcode",
                        "Size",
                        "Type",
                        "Id");
                try
                {
                    // A single record carries the headers and the tape list as it stands at the
                    // moment the user clicks save.
                    Csv.saveTapesToExport(
                            file,
                            ImmutableList.of(
                                    new Csv.CsvTapesRecord( null, headers, getTapesToExport() )));
                } catch (IOException e) {
                    LOG.error("Failed to save tapes data to CSV file", e);
                    Alerts.showErrorAlert( Strings.getFailedToSaveToCsv() );
                }
            }
        } );
    }

    private ObservableList<CruiseTape> getTapesToExport()
    {
        return tapesToExport;
    }

    /**
     * Repeats the tape fetch. On success it sets canExport back to true, which brings the export
     * button back.
     */
    public void refresh()
    {
        getAllTapesRelatedToCurrentCruise();
    }
}
