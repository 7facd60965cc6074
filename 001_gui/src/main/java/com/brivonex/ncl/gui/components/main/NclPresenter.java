/*
 * Runs the application's main window. On FXML initialization it sets the localized menu texts and
 * picks the central view from the current cruise state. It also attaches the side status panel and
 * starts a background loop that refreshes the lower status bar every 30 seconds. A listener on the
 * cruise service's list swaps the central view when a cruise is added, replaced or removed, then
 * refreshes the side panel. Server calls run on worker threads and post their UI changes back
 * through Platform.runLater. The errors field is written by the lower-bar update and read by
 * showErrors.
 */
package com.brivonex.ncl.gui.components.main;

import com.brivonex.ncl.gui.components.currentcruise.CurrentCruiseView;
import com.brivonex.ncl.gui.components.endcruise.exporttapes.ExportTapesView;
import com.brivonex.ncl.gui.components.endcruise.exporttapesfailure.ExportTapesFailureView;
import com.brivonex.ncl.gui.components.endcruise.waitwindow.WaitWindowView;
import com.brivonex.ncl.gui.components.menu.about.AboutView;
import com.brivonex.ncl.gui.components.menu.defaults.DefaultsView;
import com.brivonex.ncl.gui.components.menu.eula.EulaView;
import com.brivonex.ncl.gui.components.menu.properties.PropertiesView;
import com.brivonex.ncl.gui.components.menu.support.SupportView;
import com.brivonex.ncl.gui.components.newcruise.NewCruisePresenter;
import com.brivonex.ncl.gui.components.newcruise.NewCruiseView;
import com.brivonex.ncl.gui.components.sidepanel.status.StatusPresenter;
import com.brivonex.ncl.gui.components.sidepanel.status.StatusView;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.cruise.CruiseService;
import com.brivonex.ncl.gui.services.properties.PropertiesStore;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.response.AllStatusResponse;
import com.brivonex.ncl.gui.services.server.response.StatusResponse;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.services.server.response.errors.StatusError;
import com.brivonex.ncl.gui.services.status.Status;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.Popup;
import com.brivonex.ncl.gui.util.SingletonObservableList;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;

import impl.org.controlsfx.skin.DecorationPane;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class NclPresenter implements Initializable {
    private static final Logger LOG = LoggerFactory.getLogger(NclPresenter.class);

    /**
     * These hold the last view created of each kind. They are reassigned but never reset, so
     * newCruiseView can still point at a view that is no longer shown when the configuration or
     * defaults popups ask its presenter to refresh the cruise name.
     */
    private NewCruiseView newCruiseView;
    private CurrentCruiseView currentCruiseView;
    private ExportTapesView endCruiseView;
    private WaitWindowView waitWindowView;
    private ExportTapesFailureView exportTapesFailureView;
    /**
     * Newline-terminated status messages stored by the last update that carried more than one
     * message. It stays null until such an update happens, and later single-message updates leave
     * it unchanged.
     */
    private String errors;

    /**
     * Injected by the FXML loader before initialize runs. The widths of status, statusBar's text
     * and more are compared against hbox's width to decide on the tooltip.
     */
    @FXML private HBox hbox;
    @FXML private BorderPane borderPane;
    @FXML private Label statusBar;
    @FXML private Menu file;
    @FXML private Menu tools;
    @FXML private Menu help;
    @FXML private MenuItem configuration;
    @FXML private MenuItem defaults;
    @FXML private MenuItem close;
    @FXML private MenuItem support;
    @FXML private MenuItem eula;
    @FXML private MenuItem about;
    @FXML private MenuItem deleteEjectedBuckets;
    @FXML private MenuItem refreshTapeInventory;
    @FXML private Label status;
    @FXML private Label more;

    private final CruiseService cruiseService;
    private final ServerServiceFactory serverServiceFactory;
    /**
     * Created in initialize before any view is added. Every view switch clears it first, so it
     * holds the current central view.
     */
    private DecorationPane decorationPane;
    /**
     * Built together with this presenter and placed in the right region of borderPane by
     * initDecoratorPane.
     */
    private final StatusView statusView = new StatusView();

    @Inject
    public NclPresenter(
            final ServerServiceFactory serverServiceFactory,
            final CruiseService cruiseService) {
        this.serverServiceFactory = serverServiceFactory;
        this.cruiseService = cruiseService;
    }

    /**
     * The order matters: decorationPane must exist before initDecoratorPane fills it and before
     * the cruise listener can write into it. Any Throwable is logged and swallowed, so a failure
     * leaves the window only partly set up.
     */
    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        try {
            LOG.info("Starting up main Ncl Presenter");

            initLabels();
            decorationPane = new DecorationPane();
            initDecoratorPane();
            initListeners();

            // Fires whenever statusBar's layout bounds change. It measures the label's full text
            // width at the label's font, ignoring any truncation, to see whether the row
            // overflows.
            statusBar.layoutBoundsProperty().addListener((observable, oldValue, newValue) -> {
                Text text = new Text(statusBar.getText());
                // Attach the text to a scene so its layout bounds can be measured
                new Scene(new Group(text));
                text.setFont(statusBar.getFont());

                // Set a tooltip so the user can see the full status if needed
                Tooltip tooltip = new Tooltip();
                tooltip.setWrapText(true);
                final int HBOX_SPACING = 10;
                final int HORIZONTAL_INSETS = 5;
                final int FUDGE = 3;
                // Worked example: status is 50 wide, the text 300 and more 40, so rowWidth =
                // 5+50+10+300+10+40+5-3 = 417. An hbox 400 wide gets the full-text tooltip, while
                // one 420 wide gets no tooltip.
                int rowWidth = (int) (HORIZONTAL_INSETS + status.getLayoutBounds().getWidth()
                        + HBOX_SPACING + text.getLayoutBounds().getWidth() + HBOX_SPACING
                        + more.getLayoutBounds().getWidth() + HORIZONTAL_INSETS) - FUDGE;
                int hboxWidth = (int) hbox.getWidth();
                if (rowWidth > hboxWidth) {
                    tooltip.setText(text.getText());
                    statusBar.setTooltip(tooltip);
                } else {
                    // The tooltip is dropped when the text fits, so a message that used to be long
                    // does not keep a stale tooltip.
                    tooltip.setText("");
                    statusBar.setTooltip(null);
                }
            });

            // display no configuration file found popup
            Platform.runLater(() -> {
                if (!PropertiesStore.hasStoredProperties()) {
                    final Optional<ButtonType> result = Alerts.showConfirmationAlertDialog(
                            Strings.getNoStoredConfigFound());
                    // Only an explicit YES opens the configuration popup; an empty result or any
                    // other button just logs.
                    if ((result.isPresent()) && (result.get() == ButtonType.YES)) {
                        LOG.info("Switch to configuration dialog");
                        showPropertyMenu();
                    } else {
                        LOG.info("Do nothing...");
                    }
                }
            });

            // Started last, after the status bar and its tooltip listener are in place. It keeps
            // running for the life of the application.
            startStatusPolling();
        } catch (final Throwable t) {
            LOG.error("Failed to initialize ncl presenter", t);
        }
    }

    /**
     * Every menu text except refreshTapeInventory comes from a Labels lookup; that item keeps a
     * fixed English string.
     */
    private void initLabels() {
        file.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.file));
        tools.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.tools));
        help.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.help));
        configuration.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.configuration));
        defaults.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.defaults));
        close.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.close));
        support.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.spectra_support));
        eula.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.eula));
        about.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.about));
        status.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.status));
        deleteEjectedBuckets.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.deleteEjectedBuckets));
        refreshTapeInventory.setText("Refresh Tape Inventory");
    }

    /**
     * Initializes various listeners.
     */
    private void initListeners() {
        // This is where all the state changes are handled
        cruiseService.getCruise().addListener((ListChangeListener<Cruise>) c -> {
            // c.next() advances to the first change only. A replacement or addition chooses the
            // view from the first added cruise's status, and a pure removal falls back to the
            // new-cruise view. Statuses that match no branch, such as NONE, EXPORTED or ERROR,
            // keep the current view. The side panel is refreshed in every case.
            LOG.info("Got cruise state change");
            // If there is a change, it will either contain a cruise, or it won't.
            if (c.next() && (c.wasReplaced() || c.wasAdded())) {
                LOG.info("Cruise state changed, figure out which view to load");
                final Cruise.Status status = c.getAddedSubList().get(0).getStatus();

                // Each branch clears the pane before adding its new view, which keeps the pane at
                // one child.
                if (status == Cruise.Status.WAITING_FOR_EXPORT) {
                    removeChildrenFromDecorator();
                    endCruiseView = new ExportTapesView();
                    wrapViewInDecorator(endCruiseView.getView());
                } else if ((status == Cruise.Status.TRANSFERRING_DATA_TO_BLACK_PEARL)
                        || (status == Cruise.Status.WRITING_TO_TAPE)
                        || (status == Cruise.Status.DECONFIGURING_TRANSFER)
                        || (status == Cruise.Status.PREPARE_TAPE_LIBRARY)) {
                    removeChildrenFromDecorator();
                    waitWindowView = new WaitWindowView();
                    wrapViewInDecorator(waitWindowView.getView());
                } else if (status == Cruise.Status.EXPORT_FAILURE) {
                    removeChildrenFromDecorator();
                    exportTapesFailureView = new ExportTapesFailureView();
                    wrapViewInDecorator(exportTapesFailureView.getView());
                } else if (status == Cruise.Status.IN_PROGRESS) {
                    removeChildrenFromDecorator();
                    currentCruiseView = new CurrentCruiseView();
                    wrapViewInDecorator(currentCruiseView.getView());
                }
            } else if (c.wasRemoved()) {
                // With no cruise left, the user is returned to a fresh new-cruise view.
                removeChildrenFromDecorator();
                newCruiseView = new NewCruiseView();
                wrapViewInDecorator(newCruiseView.getView());
            } else {
                LOG.error("This should not happen");
            }

            updateSideStatus();
        });
    }

    /**
     * Helper method to add a node to the decorator pane.
     *
     * @param parent Node to add to the decorator
     */
    private void wrapViewInDecorator(final Parent parent) {
        // Appends rather than replaces, so callers clear the pane first when switching views.
        decorationPane.getChildren().add(parent);
    }

    /**
     * Helper function to remove all the children from the decorator pane.
     */
    private void removeChildrenFromDecorator() {
        decorationPane.getChildren().clear();
    }

    /**
     * To be called when the program is first started. This function sets the view that will be shown
     * upon starting the program.
     */
    private void initDecoratorPane() {
        // Runs once at startup. An empty list, NONE or EXPORTED shows the new-cruise view. Any
        // status not listed here, such as ERROR, leaves decorationPane empty until the cruise
        // listener fires.
        final SingletonObservableList<Cruise> cruiseList = cruiseService.getCruise();

        if ((cruiseList.isEmpty())
                || (cruiseList.get(0).getStatus() == Cruise.Status.NONE)
                || (cruiseList.get(0).getStatus() == Cruise.Status.EXPORTED)) {
            newCruiseView = new NewCruiseView();
            wrapViewInDecorator(newCruiseView.getView());
        } else if (cruiseList.get(0).getStatus() == Cruise.Status.IN_PROGRESS) {
            currentCruiseView = new CurrentCruiseView();
            wrapViewInDecorator(currentCruiseView.getView());
        } else if ((cruiseList.get(0).getStatus() == Cruise.Status.TRANSFERRING_DATA_TO_BLACK_PEARL)
                || (cruiseList.get(0).getStatus() == Cruise.Status.WRITING_TO_TAPE)
                || (cruiseList.get(0).getStatus() == Cruise.Status.DECONFIGURING_TRANSFER)
                || (cruiseList.get(0).getStatus() == Cruise.Status.PREPARE_TAPE_LIBRARY)) {
            waitWindowView = new WaitWindowView();
            wrapViewInDecorator(waitWindowView.getView());
        } else if (cruiseList.get(0).getStatus() == Cruise.Status.WAITING_FOR_EXPORT) {
            endCruiseView = new ExportTapesView();
            wrapViewInDecorator(endCruiseView.getView());
        } else if (cruiseList.get(0).getStatus() == Cruise.Status.EXPORT_FAILURE) {
            exportTapesFailureView = new ExportTapesFailureView();
            wrapViewInDecorator(exportTapesFailureView.getView());
        }

        // The center is set after the view is chosen, and the side panel is refreshed before it is
        // mounted on the right.
        borderPane.setCenter(decorationPane);
        // Set up the status side bar.
        updateSideStatus();
        borderPane.setRight(statusView.getView());
    }

    // ----------------------------------
    // Listeners for all the buttons/menus
    // ----------------------------------
    /**
     * Initiate the action to display the configuration property page
     */
    public void showPropertyMenu() {
        // After Popup.show returns, the side panel and lower bar are refreshed. If a new-cruise
        // view has ever been created, its presenter also re-derives the cruise name.
        LOG.info("Launch menu configuration dialog box");
        final PropertiesView propertiesView = new PropertiesView();
        Popup.show(propertiesView.getView(), "Setup Configuration", false);
        updateSideStatus();
        updateLowerBarStatus();
        if (newCruiseView != null) {
            // The cast relies on the new-cruise view's presenter being a NewCruisePresenter; any
            // other type throws ClassCastException.
            final NewCruisePresenter newCruisePresenter = (NewCruisePresenter) newCruiseView.getPresenter();
            newCruisePresenter.updateCruiseName();
        }
    }

    /**
     * Ask the side status panel to refresh its display.
     */
    private void updateSideStatus() {
        // Casts the side view's presenter, and getPresenter is also how the panel gets reached
        // from here.
        final StatusPresenter statusPresenter = (StatusPresenter) statusView.getPresenter();
        statusPresenter.updateStatus();
    }

    /**
     * Initiate the action to display the default property page
     */
    public void showDefaultsMenu() {
        LOG.info("Launch menu defaults dialog box");
        // The try covers building the view and the popup, so any exception from either is reported
        // to the user as a lost server connection.
        try {
            final DefaultsView defaultsView = new DefaultsView();
            Popup.show(defaultsView.getView(), "Setup Default Values", false);
            if (newCruiseView != null) {
                final NewCruisePresenter newCruisePresenter = (NewCruisePresenter) newCruiseView.getPresenter();
                newCruisePresenter.updateCruiseName();
            }
        } catch (final Exception e) {
            LOG.error("Could not establish a connection", e);
            Alerts.showNoServerConnectionAlert();
        }
    }

    /**
     * Display Spectra support information
     */
    public void showSpectraSupport() {
        final SupportView supportView = new SupportView();
        Popup.show(supportView.getView(), "Spectra Support", false);
    }

    /**
     * Display Eula information
     */
    public void showEula() {
        final EulaView eulaView = new EulaView();
        Popup.show(eulaView.getView(), "EULA", true);
    }

    /**
     * Exit the application.
     */
    public void closeWindow() {
        Platform.exit();
    }

    /**
     * Running a thread that wakes up every 30 seconds to update the lower status bar
     */
    private void startStatusPolling() {
        // A raw Task whose call() never returns normally. Each pass starts another worker through
        // updateLowerBarStatus and then sleeps for 30000 ms. An interrupt during the sleep throws
        // InterruptedException out of call() and ends the polling.
        final Task t = new Task() {
            @Override
            protected Object call() throws Exception {
                while (true) {
                    LOG.info("Updating the lower status bar");
                    updateLowerBarStatus();
                    Thread.sleep(30000);    // 30 seconds
                }
            }
        };
        new Thread(t).start();
    }

    /**
     * Update the lower bar status
     */
    private void updateLowerBarStatus() {
        // All of this update will occur on a separate thread so as to not freeze the user's UI.
        final Task<Void> task = new Task<Void>() {
            // Each call runs on a new thread so the server query never holds the FX thread. All
            // label changes are posted back with Platform.runLater.
            @Override
            protected Void call() throws Exception {
                try {
                    // An empty Optional means no server service is available, so the bar shows the
                    // no-connection text in red.
                    final Optional<ServerService> serverService = serverServiceFactory.getServerService();
                    if (serverService.isPresent()) {
                        final AllStatusResponse allStatusResponse = serverService.get().getStatus();
                        // Calling runLater makes sure that this action occurs on the main thread.
                        Platform.runLater(() -> {
                            // A non-200 code is checked before allOK, so a failed response is
                            // reported with the server's own message and its component states are
                            // never read.
                            if (allStatusResponse.getCode() != 200) {
                                updateLowerBarStatusTextAndColor("ERROR: " + allStatusResponse.getErrorMessage(), Color.RED);
                            } else if (allOK(allStatusResponse)) {
                                // We only need the BP, Verde, and cruiseStateType
                                updateLowerBarStatusTextAndColor("OK", Color.GREEN);
                            } else {
                                // There is at least one thing wrong, assemble an array of errors.
                                final List<String> errors = new LinkedList<>();
                                // Messages are gathered in a fixed order: BlackPearl, then Verde,
                                // then the cruise. The first one becomes the status bar text.
                                // Example: BlackPearl not online with no error map and Verde
                                // online gives one entry, "BlackPearl <state>: <message>", so more
                                // stays hidden.
                                addErrorsFromStatusResponse(
                                        allStatusResponse.getBlackPearlStatus(),
                                        errors,
                                        "BlackPearl " + allStatusResponse.getBlackPearlStatus().getState() + ": ");
                                addErrorsFromStatusResponse(
                                        allStatusResponse.getVerdeStatus(),
                                        errors,
                                        "Verde " + allStatusResponse.getVerdeStatus().getState() + ": ");
                                if (allStatusResponse.getCruise().getStatus() == Cruise.Status.ERROR) {
                                    // A cruise in the ERROR status adds one fixed entry, whatever
                                    // the server states are.
                                    errors.add("Cruise Error: TBD");
                                }
                                // This is already on the FX thread; the list variant still posts
                                // its label change through one more runLater.
                                updateLowerBarStatusTextAndColor(errors);
                            }
                        });
                    } else {
                        updateLowerBarStatusTextAndColor("ERROR: " + Strings.getNoServerConnection(), Color.RED);
                    }
                } catch (final Exception e) {
                    // Any exception from the factory or the status call ends up with the same red
                    // no-connection text as a missing service.
                    updateLowerBarStatusTextAndColor("ERROR: " + Strings.getNoServerConnection(), Color.RED);
                }
                return null;
            }
        };
        new Thread(task).start();
    }

    /**
     * Get the error message of the specified onboard server
     *
     * @param statusResponse     status response of the server
     * @param errors             list the error messages are added to
     * @param serverDescription  server description string
     */
    private void addErrorsFromStatusResponse(
            final StatusResponse statusResponse,
            final List<String> errors,
            final String serverDescription) {
        // An online server adds nothing. Without an error map, or with an empty one, one entry is
        // added with the general message. Otherwise one entry per map value is added; the keys are
        // not used.
        if (statusResponse.getState() == Status.ServerStatus.ONLINE) {
            return;
        } else if (statusResponse.getErrors() == null || statusResponse.getErrors().isEmpty()) {
            errors.add(serverDescription + statusResponse.getMessage());
        } else {
            // One entry is added per map value, as prefix + error type + space + message. Example:
            // prefix "Verde X: " with type T and message M gives "Verde X: T M". Each entry is
            // also logged.
            for (final Map.Entry<String, StatusError> pair : statusResponse.getErrors().entrySet()) {
                final String error = serverDescription
                        + pair.getValue().getErrorType()
                        + " " + pair.getValue().getMessage();
                LOG.error(error);
                errors.add(error);
            }
        }
    }

    /**
     * Check if BlackPearl and Verde are online and the cruise is not in error.
     *
     * @param allStatusResponse    Server status response
     * @return true if the states reported in the AllStatusResponse are OK
     */
    private boolean allOK(final AllStatusResponse allStatusResponse) {
        try {
            // Any exception while reading the response, for example a missing component status,
            // yields false, which sends the caller into error assembly.
            return (allStatusResponse.getBlackPearlStatus().getState() == Status.ServerStatus.ONLINE)
                    && (allStatusResponse.getVerdeStatus().getState() == Status.ServerStatus.ONLINE)
                    && (allStatusResponse.getCruise().getStatus() != Cruise.Status.ERROR);
        } catch (final Exception e) {
            LOG.error("Failed to get status", e);
            return false;
        }
    }

    /**
     * Helper method for updating the lower bar text and color.
     * This function must only be called by the javafx UI thread.
     *
     * @param messages    status message from multi-boards
     */
    private void updateLowerBarStatusTextAndColor(final List<String> messages) {
        // With two or more messages, more is shown and errors is rebuilt. Example: ["A", "B"]
        // gives errors "A\nB\n" and the bar shows "A". With exactly one message, more is hidden
        // and errors keeps its earlier value.
        if (messages.size() > 1) {
            more.setVisible(true);
            final StringBuilder stringBuilder = new StringBuilder();
            for (final String message : messages) {
                stringBuilder.append(message);
                stringBuilder.append("\n");
            }
            errors = stringBuilder.toString();
        } else {
            more.setVisible(false);
        }

        // Only the first message reaches the bar. A message containing "WARNING" gets the fixed
        // hex colour; any other message gets red.
        Platform.runLater(() -> {
            statusBar.setText(messages.get(0));
            if (messages.get(0).contains("WARNING")) {
                statusBar.setTextFill(Color.valueOf("#b85400"));
            } else {
                statusBar.setTextFill(Color.RED);
            }
            // Both update paths set the same bold size-15 font, so the bar looks the same
            // whichever path ran last.
            statusBar.setFont(Font.font(null, FontWeight.BOLD, 15));
        });
    }

    /**
     * Helper method for updating the lower bar text and color.
     *
     * @param message    status message
     * @param color      Color.RED or Color.GREEN
     */
    private void updateLowerBarStatusTextAndColor(final String message, final Color color) {
        // Safe to call from worker threads because all label changes are posted to the FX thread.
        // It always hides more, so the details link never outlives a multi-message state.
        Platform.runLater(() -> {
            more.setVisible(false);
            statusBar.setText(message);
            statusBar.setTextFill(color);
            statusBar.setFont(Font.font(null, FontWeight.BOLD, 15));
        });
    }

    /**
     * Initiate the action to display the About property page
     */
    public void showAbout() {
        final AboutView aboutView = new AboutView();
        Popup.show(aboutView.getView(), "About", false);
    }

    /**
     * Display the collected status errors
     */
    public void showErrors() {
        // Shows whatever the last multi-message status update stored in errors.
        Alerts.showErrorAlert(errors);
    }

    /**
     * This is a DESTRUCTIVE method!
     *
     * Delete all the buckets belonging to completed cruises.
     */
    public void deleteEjectedBucketsAction() {
        // Runs entirely on the calling thread, including the server call. Only an explicit YES in
        // the warning dialog proceeds.
        LOG.info("User is attempting to delete all completed cruises buckets");
        final Optional<ButtonType> result = Alerts.showWarningAlertDialog(
                "You are about to delete the buckets belonging to the completed cruises. Do you wish to continue?");
        if ((result.isPresent()) && (result.get() == ButtonType.YES)) {
            LOG.info("Deleting buckets");

            final Optional<ServerService> serverService = serverServiceFactory.getServerService();
            if (serverService.isPresent()) {
                try {
                    serverService.get().deleteBuckets();
                    Alerts.showInformationAlert("The buckets belonging to all completed cruise were deleted.");
                } catch (final GeneralErrorResponseException e) {
                    // A server-reported error is shown with its code and message. Example: code
                    // 500 with message "x" appends "(500, x)" on a second line.
                    final String errorMessage = String.format("Failed to delete the buckets belonging to completed cruises.\n(%d, %s)",
                            e.getGeneralError().getCode(), e.getGeneralError().getMessage());
                    LOG.error(errorMessage);
                    Platform.runLater(() -> Alerts.showErrorAlert(errorMessage));
                } catch (final Exception e) {
                    LOG.error(Strings.getNoServerConnection(), e);
                    // Any other exception, such as a failed connection, gets the generic no-server
                    // alert instead.
                    Alerts.showNoServerConnectionAlert();
                }
            } else {
                LOG.error("Cannot delete cruises buckets when server service is not functioning");
                Alerts.showErrorAlert("Failed to delete the buckets belonging to completed cruises.");
            }
        } else {
            LOG.info("The user canceled");
        }
    }

    /**
     * Refresh the tape library's media inventory.
     * The method must be done in a thread or else the javafx UI gets hung.
     */
    public void refreshTapeInventoryAction() {
        // The server call runs on a new thread. Because call() is off the FX thread, every alert
        // it raises, whether success, server error or no connection, is posted through
        // Platform.runLater.
        final Task<Void> task = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                LOG.info("Refresh Tape Inventory Action");

                final Optional<ServerService> serverService = serverServiceFactory.getServerService();
                if (serverService.isPresent()) {
                    try {
                        serverService.get().refreshTapeInventory();
                        Platform.runLater(() -> Alerts.showInformationAlert("Tape inventory refreshed"));
                    } catch (final GeneralErrorResponseException e) {
                        // Formatted like the bucket-deletion error: the fixed text, then "(code,
                        // message)" from the server's general error on a new line.
                        final String errorMessage = String.format("Failed to refresh the tape inventory.\n(%d, %s)",
                                e.getGeneralError().getCode(), e.getGeneralError().getMessage());
                        LOG.error(errorMessage);
                        Platform.runLater(() -> Alerts.showErrorAlert(errorMessage));
                    } catch (final Exception e) {
                        LOG.error(Strings.getNoServerConnection(), e);
                        Platform.runLater(() -> Alerts.showNoServerConnectionAlert());
                    }
                } else {
                    LOG.error("Cannot refresh the tape inventory when server service is not functioning");
                    Platform.runLater(() -> Alerts.showErrorAlert("Failed to refresh the tape inventory."));
                }
                return null;
            }
        };
        new Thread(task).start();
    }
}
