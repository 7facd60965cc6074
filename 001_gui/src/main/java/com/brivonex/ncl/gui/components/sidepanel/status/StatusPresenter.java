/*
 * Keeps the side status panel current. initialize sets the labels, ties the cruise-name tooltip to
 * the name text, sizes the tape list by its item count, and starts a loop that calls updateStatus
 * every 30 seconds. updateStatus fetches a Status on its own thread. Then, on the FX thread, it
 * fills the bpStatus and verdeStatus labels with a style class for each state, along with the
 * cruise name and status, the archive figures and the tape list. It also passes the cruise status
 * to CruiseService when the two differ.
 */
package com.brivonex.ncl.gui.components.sidepanel.status;

import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.cruise.CruiseService;
import com.brivonex.ncl.gui.services.server.model.CruiseTape;
import com.brivonex.ncl.gui.services.server.model.LibraryStatus;
import com.brivonex.ncl.gui.services.status.Status;
import com.brivonex.ncl.gui.services.status.StatusService;
import com.brivonex.ncl.gui.util.FormatBytes;
import com.brivonex.ncl.gui.util.localizedstrings.Enums;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Tooltip;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class StatusPresenter implements Initializable {
    private final static Logger LOG = LoggerFactory.getLogger(StatusPresenter.class);
    /**
     * Backing list of the tape ListView; after a status update that reaches the library step it
     * holds either real tapes or the single placeholder.
     */
    private final ObservableList<CruiseTape> data = FXCollections.observableArrayList();

    @SuppressWarnings("unused")
    @FXML
    private Label cruiseStatusLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label currentCruiseLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label tapeStorageStatusLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label totalVideoLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label cruiseName;

    @SuppressWarnings("unused")
    @FXML
    private Label cruiseStatus;

    @SuppressWarnings("unused")
    @FXML
    private Label verdeStatus;

    @SuppressWarnings("unused")
    @FXML
    private Label lastTapeArchiveLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label diskStorageStatusLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label bpStatus;

    @SuppressWarnings("unused")
    @FXML
    private Label lastArchiveDate;

    @SuppressWarnings("unused")
    @FXML
    private Label cruiseDataTotal;

    @SuppressWarnings("unused")
    @FXML
    private Label currentlyArchivingLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label currentlyArchiving;

    @FXML
    private ListView<CruiseTape> listView;

    /**
     * The one-entry placeholder list, shown when no library status or an empty tape list is
     * reported.
     */
    private final ImmutableList<CruiseTape> noTapesUsed = ImmutableList.of(new NoTapesUsed());

    private final CruiseService cruiseService;
    private final StatusService statusService;

    @Inject
    public StatusPresenter(
            final CruiseService cruiseService,
            final StatusService statusService) {
        this.statusService = statusService;
        this.cruiseService = cruiseService;
    }

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        try {
            LOG.info("Starting up Status Presenter");
            initLabels();
            initTooltips();
            // Each row is given 30 pixels, so the preferred height follows the item count; for
            // example, 3 tapes give 90.
            final int LIST_CELL_HEIGHT = 30;

            listView.setItems(data);
            listView.prefHeightProperty().bind(Bindings.size(data).multiply(LIST_CELL_HEIGHT));
            // Selection is undone shortly afterwards via runLater rather than inside the listener
            // itself, which keeps the list display-only.
            listView.getSelectionModel().selectedIndexProperty().addListener((Observable observable) -> Platform.runLater(() -> {
                listView.getSelectionModel().select(-1);
            }));

            // 30 seconds Status thread
            startStatusPolling();
        } catch (final Throwable t) {
            LOG.error("Failed to init Status Presenter", t);
        }
    }

    private void initTooltips() {
        final Tooltip toolTip = new Tooltip();
        cruiseName.setTooltip(toolTip);
        toolTip.textProperty().bind(cruiseName.textProperty());
    }

    private void initLabels() {
        tapeStorageStatusLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.tape_status));
        diskStorageStatusLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.disk_status));
        cruiseStatusLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.cruise_status));
        currentCruiseLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.current_cruise_name));
        lastTapeArchiveLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.last_archive));
        totalVideoLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.total_video_size));
        currentlyArchivingLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.currently_archiving));
    }

    /**
     * The loop sleeps before each update, so the first refresh comes 30 seconds after load. A
     * failed update is logged and the loop goes on; only an interrupt during the sleep ends it.
     */
    private void startStatusPolling() {
        final Task<Void> t = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                while (true) {
                    LOG.info("Updating the status window");
                    Thread.sleep(30000);
                    try {
                        // updateStatus only launches its own thread, so errors from the status
                        // fetch arise in that task, not in this catch.
                        updateStatus();
                    } catch (final Exception e) {
                        LOG.error("Failed to update side status", e);
                    }
                }
            }
        };
        new Thread(t).start();
    }

    /**
     * Public so other code can force an immediate refresh; the fetch runs off the FX thread and
     * all label changes are posted back with runLater.
     */
    public void updateStatus() {
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                final Status status = statusService.getCurrentStatus();
                Platform.runLater(() -> {
                    setStatusLabel(bpStatus, status.getBpStatus());
                    setStatusLabel(verdeStatus, status.getVerdeStatus());
                    setCruiseLabels(status.getCruise());
                    setLibraryStatusLabels(status.getLibraryStatus());
                    // CruiseService is told only when the server's cruise status differs from the
                    // one it holds.
                    if (cruiseService.getCruiseStatus() != status.getCruise().getStatus()) {
                        cruiseService.updateCruiseStatus(status.getCruise().getStatus());
                    }
                });
                return null;
            }
        };
        new Thread(task).start();
    }

    private void setLibraryStatusLabels(final LibraryStatus libraryStatus) {
        if (libraryStatus != null) {
            // A null last-archive value shows N/A, while a missing library status blanks these
            // labels instead.
            if (libraryStatus.getLastArchive() == null) {
                lastArchiveDate.setText("N/A");
            } else {
                lastArchiveDate.setText(libraryStatus.getLastArchive());
            }
            currentlyArchiving.setText(libraryStatus.getCurrentlyArchiving() ? "Yes" : "No");
            cruiseDataTotal.setText(FormatBytes.format(libraryStatus.getTotalBytesInCurrentCruise()));
            final List<CruiseTape> cruiseTapes = libraryStatus.getCruiseTapes();
            if (cruiseTapes.isEmpty()) {
                setUsedTapes(noTapesUsed);
            } else {
                setUsedTapes(cruiseTapes);
            }
        } else {
            LOG.info("No library status was reported");
            lastArchiveDate.setText("");
            currentlyArchiving.setText("");
            cruiseDataTotal.setText("");
            setUsedTapes(noTapesUsed);
        }
    }

    private void setCruiseLabels(final Cruise cruise) {
        // Status enum names go through Enums to get the localized text shown.
        cruiseStatus.setText(Enums.getLocalizedEnumString(cruise.getStatus().toString()));
        cruiseName.setText(cruise.getName());
    }

    private void setStatusLabel(final Label statusLabel, final Status.ServerStatus serverStatus) {
        statusLabel.setText(Enums.getLocalizedEnumString(serverStatus.toString()));
        // Clearing first leaves only the current state's class, so a change from offline to online
        // doesn't keep both.
        statusLabel.getStyleClass().clear();
        statusLabel.getStyleClass().add(getStatusStyleClass(serverStatus));
    }

    /**
     * Maps each ServerStatus to the CSS class for its label; any value not listed falls to
     * default.
     */
    private static String getStatusStyleClass(final Status.ServerStatus serverStatus) {
        switch (serverStatus) {
            case ONLINE:
                return "online";
            case OFFLINE:
                return "offline";
            case NOT_CONFIGURED:
                return "not_configured";
            case ERROR:
                return "error";
            case WARNING:
                return "warning";
            case MISCONFIGURED:
                return "misconfigured";
            case PARTIALLY_CONFIGURED:
                return "partially_configured";
            case UNKNOWN:
                return "unknown";
            default:
                return "default";
        }
    }

    /**
     * Replaces the contents rather than the list itself, so the ListView items and the height
     * binding still track the same list.
     */
    private void setUsedTapes(final List<CruiseTape> tapes) {
        data.clear();
        tapes.forEach(data::add);
    }
}
