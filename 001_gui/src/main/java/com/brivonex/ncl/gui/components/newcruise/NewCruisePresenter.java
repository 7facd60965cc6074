/*
 * Drives the form for starting a new cruise. On load, initialize fills the labels, shows today's
 * date, offers durations 0 to 21 with 0 preselected, asks the server for a default ship name, and
 * clears any cruise already held in the list from CruiseService. startNewCruise re-checks the
 * date, the name and the validators, then calls the server on a background thread and adds the
 * returned cruise to that same list. The form is disabled with a wait cursor while the call runs
 * and is re-enabled afterwards. Failures become error alerts.
 */
package com.brivonex.ncl.gui.components.newcruise;

import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.cruise.CruiseService;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.response.DefaultsResponse;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralError;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.Events;
import com.brivonex.ncl.gui.util.SingletonObservableList;
import com.brivonex.ncl.gui.util.Utils;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.gui.util.localizedstrings.ToolTips;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;

import javax.inject.Inject;

import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class NewCruisePresenter implements Initializable {
    private final static Logger LOG = LoggerFactory.getLogger(NewCruisePresenter.class);
    /**
     * Holds both duration validators; isInvalid is true while either one fails.
     */
    private final ValidationSupport support = new ValidationSupport();

    /**
     * Obtained from CruiseService in initialize, so startNewCruise relies on initialize having
     * run; the created cruise is added here.
     */
    private SingletonObservableList<Cruise> cruiseSingleton;

    @FXML
    private ChoiceBox<Integer> duration;

    @SuppressWarnings("unused")
    @FXML
    private Label startDateLabel;

    @SuppressWarnings("unused")
    @FXML
    private Button start;

    @FXML
    private Label shipName;

    @SuppressWarnings("unused")
    @FXML
    private Label title;

    @SuppressWarnings("unused")
    @FXML
    private Label durationLabel;

    @SuppressWarnings("unused")
    @FXML
    private Label startDate;

    @SuppressWarnings("unused")
    @FXML
    private Label cruiseNameLabel;

    @FXML
    private VBox vbox;

    private final CruiseService cruiseService;
    private final ServerServiceFactory serverServiceFactory;

    @Inject
    public NewCruisePresenter(
            final CruiseService cruiseService,
            final ServerServiceFactory serverServiceFactory) {
        this.cruiseService = cruiseService;
        this.serverServiceFactory = serverServiceFactory;
    }

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        try {
            LOG.info("Starting up New Cruise Presenter");
            initLabels();
            // The date is fixed at load time as ISO text, for example 2024-01-05 from
            // LocalDate.toString, and startNewCruise parses it back to notice a day change.
            startDate.setText(LocalDate.now().toString());
            duration.setItems(FXCollections.observableArrayList(getDurationValue()));
            // Index 0 holds the value 0, so the zero-duration validator flags the form until the
            // user picks another value.
            duration.getSelectionModel().select(0);
            // Runs the defaults request on the calling thread, filling or clearing the ship name
            // before the validators are registered.
            getDefaultCruiseName();
            // The empty validator covers having no selection at all; the next one rejects 0, which
            // is a real entry in the list.
            support.registerValidator(duration, Validator.createEmptyValidator(ToolTips.getDurationSelectionRequired()));
            // fromErrorIf reports an error only when its condition holds, so 0 fails and 7 passes.
            support.registerValidator(duration, (Control c, Integer newValue) -> ValidationResult.fromErrorIf( duration, ToolTips.getDurationCannotBeZero(), newValue.intValue() == 0 ));

            Events.setKeyEventHandler(start, duration, start);

            cruiseSingleton = cruiseService.getCruise();
            if (!cruiseSingleton.isEmpty()) {
                // There should be no cruise right now otherwise we reset the selection
                cruiseSingleton.clear();
            }
        } catch (final Throwable t) {
            LOG.error("Failed to create new cruise presenter", t);
        }
    }

    private void initLabels() {
        title.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.start_new_cruise));
        cruiseNameLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.ship_name));
        startDateLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.start_date));
        durationLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.duration));
        start.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.start_cruise));
    }

    public void startNewCruise() {
        // A form left open past midnight shows a stale date; the user is told, the label is reset
        // to today, and creation carries on.
        if(!Utils.stringToLocalDate(startDate.getText()).isEqual(LocalDate.now())){
            LOG.info(Strings.getStartDateWasUpdated());
            Alerts.showInformationAlert(Strings.getStartDateWasUpdated());
            startDate.setText(LocalDate.now().toString());
        }
        // An empty name triggers one more lookup. If that still yields nothing, the start is
        // abandoned with no message from here; the lookup may already have shown one.
        if (shipName.getText().isEmpty()) {
            getDefaultCruiseName();
            if (shipName.getText().isEmpty()) {
                return;
            }
        }
        // initInitialDecoration marks the failing controls so the user sees which input is wrong.
        if (support.isInvalid()) {
            LOG.error("Cruise inputs are invalid, do not create");
            support.initInitialDecoration();
            return;
        }
        // The server service is looked up on each attempt; when it is absent, the else branch
        // shows the no-connection alert instead of starting a task.
        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        if (serverServiceOptional.isPresent()) {
            final ServerService serverService = serverServiceOptional.get();

            // The server call runs off the FX thread to keep the UI responsive, so every change to
            // nodes is posted back with Platform.runLater.
            final Task<Void> task = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    Platform.runLater(() -> {
                        vbox.setDisable(true);
                        // The scene may be null if the view is not attached, so the cursor is
                        // changed only when a scene exists.
                        if (vbox.getScene() != null) {
                            vbox.getScene().setCursor(Cursor.WAIT);
                        }});
                    try {
                        final Cruise newCruise = serverService.startCruise(shipName.getText(), duration.getValue());
                        Platform.runLater(() -> {
                            vbox.setDisable(false);
                            if (vbox.getScene() != null) {
                                vbox.getScene().setCursor(Cursor.DEFAULT);
                            }
                            // Adding to the list from CruiseService publishes the new cruise to
                            // whatever observes that list.
                            cruiseSingleton.add(newCruise);
                        });
                    } catch (final GeneralErrorResponseException ge) {
                        // A server-reported error carries its own message, which is shown as is;
                        // any other exception gets the generic failed-to-start text.
                        final GeneralError generalError = ge.getGeneralError();
                        LOG.error("Failed to start new cruise ({}, {})", generalError.getCode(), generalError.getMessage());
                        Platform.runLater(() -> Alerts.showErrorAlert(generalError.getMessage()));
                    } catch (final Exception e) {
                        LOG.error("Failed to start new cruise", e);
                        Platform.runLater(() -> Alerts.showErrorAlert(Strings.getFailedToStart()));
                    }
                    // Runs after success and after both caught failures, so the form is re-enabled
                    // and the cursor reset either way.
                    Platform.runLater( () -> {
                        vbox.setDisable(false);
                        if (vbox.getScene() != null) {
                            vbox.getScene().setCursor(Cursor.DEFAULT);
                        }});
                    return null;
                }
            };
            // Nothing waits on this thread, so startNewCruise returns at once.
            Thread thread = new Thread(task);
            thread.start();
        } else {
            LOG.error("Failed to create server service");
            Alerts.showNoServerConnectionAlert();
        }
    }

    /**
     * Builds the choices 0 through 21 inclusive, which is 22 values; 0 stays in the list but the
     * validator rejects it.
     */
    private Collection<? extends Integer> getDurationValue() {
        final Collection<Integer> res = new ArrayList<>();
        for (int i=0; i<= 21; i++) {
            res.add(i);
        }
        return res;
    }

    /**
     * Public way to refresh the ship name from the server defaults, the same lookup that runs on
     * load.
     */
    public void updateCruiseName() {
        getDefaultCruiseName();
    }

    /**
     * With no server service nothing happens and the name keeps its text; a null response or any
     * exception clears the name and shows an alert.
     */
    private void getDefaultCruiseName() {
        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        serverServiceOptional.ifPresent(
                serverService -> {
                    try {
                        final DefaultsResponse defaultsResponse = serverService.getDefaults();
                        if (defaultsResponse != null) {
                            shipName.setText(defaultsResponse.getDefaultName());
                        } else {
                            setClientDefaultCruiseName(Strings.getFailedToGetDefaultValues());
                        }
                    } catch(final Exception e) {
                        setClientDefaultCruiseName(Strings.getNoServerConnection(), e);
                    }
                }
        );
    }

    /**
     * The overloads differ only in whether the exception's stack trace is logged; both alert the
     * user and blank the name.
     */
    private void setClientDefaultCruiseName(final String errorMessage, final Exception e) {
        LOG.error(errorMessage, e);
        Alerts.showErrorAlert(errorMessage);
        setClientDefaultCruiseName();
    }

    private void setClientDefaultCruiseName(final String errorMessage) {
        LOG.error(errorMessage);
        Alerts.showErrorAlert(errorMessage);
        setClientDefaultCruiseName();
    }

    private void setClientDefaultCruiseName() {
        // startNewCruise treats an empty name as the signal to retry the lookup and otherwise
        // refuses to start.
        shipName.setText("");
    }
}
