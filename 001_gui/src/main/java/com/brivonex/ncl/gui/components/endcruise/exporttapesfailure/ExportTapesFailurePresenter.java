/*
 * Shows the tapes the server reports as failed when a cruise is ended, in two tables: tapes not
 * exported and missing tapes. On initialize and on each Refresh click, a background thread asks
 * the server to delete the cruise. A TapesExportException from that call carries both lists, which
 * replace the tables' backing lists on the FX thread. Each table is bound to its list once, so
 * changing a list redraws its table. Save writes both lists as two sections of one CSV file.
 */
package com.brivonex.ncl.gui.components.endcruise.exporttapesfailure;

import com.google.common.collect.ImmutableList;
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
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.stage.FileChooser;
import javafx.stage.Popup;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportTapesFailurePresenter implements Initializable {
    private final static Logger LOG = LoggerFactory.getLogger(ExportTapesFailurePresenter.class);
    /**
     * Used here only to get the bucket name of the first cruise, for the suggested CSV file name.
     */
    private final CruiseService cruiseService;
    /**
     * Asked for a server service on every update; an empty Optional means no request is sent.
     */
    private final ServerServiceFactory serverServiceFactory;

    /**
     * Filled in by the FXML loader before initialize runs, so these are still null inside the
     * constructor.
     */
    @FXML private javafx.scene.control.Label title;
    @FXML private javafx.scene.control.Label tapesNotExportedLabel;
    @FXML private javafx.scene.control.TableView<CruiseTape> tapesNotExportedTable;
    @FXML private javafx.scene.control.Label missingTapesLabel;
    @FXML private javafx.scene.control.TableView<CruiseTape> missingTapesTable;
    @FXML private javafx.scene.control.Button refresh;
    @FXML private javafx.scene.control.Button save;
    @FXML private javafx.scene.layout.VBox vbox;

    /**
     * Backing lists owned by this presenter and shown by the tables; they are changed only inside
     * Platform.runLater, on the FX thread.
     */
    private final ObservableList<CruiseTape> tapesNotExported = FXCollections.observableArrayList();
    private final ObservableList<CruiseTape> missingTapes = FXCollections.observableArrayList();

    @Inject
    public ExportTapesFailurePresenter(final CruiseService cruiseService, final ServerServiceFactory serverServiceFactory)
    {
        this.cruiseService = cruiseService;
        this.serverServiceFactory = serverServiceFactory;
    }

    /**
     * The tables are bound to their lists before updateTapes starts, so a fast server answer
     * already has somewhere to show. Any Throwable is logged here instead of being thrown out of
     * FXML loading, which can leave the view partly set up.
     */
    public void initialize(URL location, ResourceBundle resources)
    {
        try
        {
            LOG.info("Starting up Export Tapes Failure Presenter");
            initLabels();
            initTapesNotExportedTableView();
            initMissingTapesTableView();
            initRefreshButton();
            initSaveToFileButton();
            updateTapes();
        }
        catch (Throwable t)
        {
            LOG.error("Failed to initialize Export Tapes Failure Presenter", t);
        }
    }

    private void initLabels()
    {
        title.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.export_tapes_failure));
        tapesNotExportedLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.tapes_not_exported));
        missingTapesLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.missing_tapes));
        refresh.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.refresh));
        save.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.export_to_csv));
    }

    private void initTapesNotExportedTableView()
    {
        // Both tables get the same column set from TableViewUtils.
        tapesNotExportedTable.getColumns().setAll(TableViewUtils.getTableColumns());
        tapesNotExportedTable.setItems(tapesNotExported);
    }

    private void initRefreshButton()
    {
        // Each click starts a new background request through updateTapes.
        refresh.setOnAction(event ->
        {
            LOG.info("Refresh delete cruise");
            updateTapes();
        });
    }

    private void initSaveToFileButton()
    {
        FontAwesomeIconView icon = Icon.getIcon(FontAwesomeIcon.SAVE);
        save.setGraphic(icon);
        save.setOnAction(event ->
        {
            LOG.info("Saving tapes not exported & missing tapes to CSV file");
            // The suggested name is "FailureTapes_" plus the first cruise's bucket name, e.g.
            // bucket "abc" gives "FailureTapes_abc".
            FileChooser fileChooser = Csv.getFileChooser("FailureTapes_" +cruiseService.getCruise().get(0).getBucketName());

            // Show save file dialog
            File file = fileChooser.showSaveDialog(new Popup());
            if (file != null) {
                // The same four header names are used for both sections of the file.
                final ImmutableList<String> headers = ImmutableList.of(
                        "Barcode",
                        "Size",
                        "Type",
                        "Id");

                try {
                    // Sections are written in this order: tapes not exported first, then missing
                    // tapes.
                    Csv.saveTapesToExport(file,
                            ImmutableList.of(
                                    new Csv.CsvTapesRecord("Tapes Not Exported", headers, tapesNotExported),
                                    new Csv.CsvTapesRecord("Missing Tapes", headers, missingTapes)));
                } catch (IOException e) {
                    // A failed write is logged and reported in an alert; it is not retried.
                    LOG.error("Failed to save failure tapes to CSV file", e);
                    Alerts.showErrorAlert(Strings.getFailedToSaveFailureToCsv());
                }
            }
        });
    }

    private void initMissingTapesTableView()
    {
        missingTapesTable.getColumns().setAll(TableViewUtils.getTableColumns());
        missingTapesTable.setItems(missingTapes);
    }

    /**
     * Runs the delete request off the FX thread, and every UI change from the task goes through
     * Platform.runLater. The server's answer decides what the tables show.
     */
    private void updateTapes()
    {
        Task<Void> task = new Task<Void>()
        {
            @Override
            protected Void call() throws Exception
            {
                Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
                // With no server service, the task only logs and then re-enables the controls
                // below.
                if (serverServiceOptional.isPresent())
                {
                    try
                    {
                        // Queued on the FX thread before the blocking call, so Refresh is disabled
                        // and the wait cursor shows while the request runs.
                        Platform.runLater(() ->
                        {
                            refresh.setDisable(true);
                            vbox.setCursor(javafx.scene.Cursor.WAIT);
                        });

                        serverServiceOptional.get().deleteCruise();
                        // Once the cruise is deleted the controls stay disabled
                        return null;
                    }
                    catch (GeneralErrorResponseException e)
                    {
                        // Built from the server's error code and message, e.g. code 500 and
                        // message "busy" give "Failed to delete the Cruise" followed by a line
                        // "(500, busy)".
                        final String errorMessage = String.format(
                                "Failed to delete the Cruise\n(%d, %s)",
                                e.getGeneralError().getCode(), e.getGeneralError().getMessage());
                        LOG.error(errorMessage);
                        Platform.runLater(() -> Alerts.showErrorAlert(errorMessage));
                    }
                    catch (TapesExportException e) {
                        // The server sends both failure lists with this exception. Each table is
                        // fully replaced, on the FX thread, so tapes that have since exported drop
                        // out.
                        Platform.runLater(() ->
                        {
                            updateTapesNotExported(e.getTapesExportError().getTapesNotExported());
                            updateMissingTapes(e.getTapesExportError().getMissingTapes());
                        });
                    }
                    catch (Exception e)
                    {
                        // Any other failure is reported as a lost server connection.
                        LOG.error(Strings.getNoServerConnection(), e);
                        Platform.runLater(Alerts::showNoServerConnectionAlert);
                    }
                }
                else
                {
                    LOG.error("Cannot delete cruise when server service is not functioning");
                }

                // Reached after each handled exception and when there is no server service; it
                // gives back the Refresh button and the normal cursor.
                Platform.runLater(() ->
                {
                    refresh.setDisable(false);
                    vbox.setCursor(javafx.scene.Cursor.DEFAULT);
                });
                return null;
            }
        };
        // Every call starts its own new thread for the task.
        final Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Replaces the whole table content, so an empty list clears the table.
     */
    private void updateTapesNotExported(final List<CruiseTape> tapes)
    {
        tapesNotExported.clear();
        tapes.forEach(tapesNotExported::add);
    }

    /**
     * Same replace-all rule as for tapes not exported, applied to the missing tapes table.
     */
    private void updateMissingTapes(final List<CruiseTape> tapes)
    {
        missingTapes.clear();
        tapes.forEach(missingTapes::add);
    }
}
