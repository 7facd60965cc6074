package com.brivonex.ncl.gui.components.menu.defaults;

import com.brivonex.ncl.gui.customcontrols.NumberTextFieldControl;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.response.DefaultsResponse;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.Events;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.gui.util.localizedstrings.ToolTips;
import com.brivonex.ncl.util.Guard;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.inject.Inject;

import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for the default ship name and exported cruise delete delay. The save call runs off the FX
 * thread, and the dialog closes only on success.
 */
@Presenter
public class DefaultsPresenter implements Initializable {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultsPresenter.class);
    /**
     * One validation support holds both name validators. saveClicked asks it whether the form can
     * be sent.
     */
    private final ValidationSupport support = new ValidationSupport();

    @FXML
    private TextField shipName;
    @FXML
    private Label shipNameLabel;
    @FXML
    private Button save;
    @FXML
    private VBox vbox;
    @FXML
    private NumberTextFieldControl exportedCruiseDeleteDelay;
    @FXML
    private Label exportedCruiseDeleteDelayLabel;

    /**
     * Read only to prefill the fields. Saving sends the field values, not this object.
     */
    private final DefaultsResponse defaults;
    private final ServerServiceFactory serverServiceFactory;

    @Inject
    public DefaultsPresenter(final DefaultsResponse defaults, final ServerServiceFactory serverServiceFactory) {
        this.defaults = defaults;
        this.serverServiceFactory = serverServiceFactory;
    }

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        try {
            LOG.info("Starting up Defaults Presenter");

            initLabels();
            shipName.setText(defaults.getDefaultName());
            exportedCruiseDeleteDelay.setNumber(defaults.getExportedCruiseDeleteDelay());


            // An empty name fails both validators, because isValidCruiseName also rejects null and
            // empty. The empty check gives it its own message.
            support.registerValidator(shipName, Validator.createEmptyValidator(ToolTips.getCruiseNameRequired()));
            support.registerValidator(shipName,
                    (Control c, String newValue) -> ValidationResult.fromErrorIf(shipName, ToolTips.getInvalidCruiseName(),
                            !isValidCruiseName(newValue)));

            Events.setKeyEventHandler(save, shipName, exportedCruiseDeleteDelay, save);

        } catch (final Throwable t) {
            LOG.error("Failed to initialize the Defaults Presenter", t);
        }
    }

    private void initLabels() {
        shipNameLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.ship_name));
        save.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.save));
        exportedCruiseDeleteDelayLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.exportedCruiseDeleteDelay));
        exportedCruiseDeleteDelayLabel.setTooltip(new Tooltip(ToolTips.getExportedCruiseDeleteDelay()));
    }

    /**
     * Accepts one or more letters, digits, '.', '-' or '_'. "Ship_01.A" passes, while "my ship"
     * and "ship#2" fail. The ^ and $ anchors make find() test the whole string.
     */
    private boolean isValidCruiseName(final String newValue) {
        if (Guard.isNullOrEmpty(newValue)) {
            return false;
        }
        final String pattern = "^[A-Za-z0-9\\.\\-_]+$";
        final Pattern regex = Pattern.compile(pattern);
        final Matcher matcher = regex.matcher(newValue);
        return matcher.find();
    }

    public void saveClicked() {
        LOG.info("Going to save the default configuration");
        if (support.isInvalid()) {
            LOG.error("Form has errors, do not save");
            // Shows the error marks on fields the user has not touched yet, so the reason for
            // refusing to save is visible.
            support.initInitialDecoration();
        } else {
            // The server call runs on its own thread so the UI does not freeze. Every scene change
            // is posted back with Platform.runLater.
            final Task<Void> task = new Task<Void>() {
                @Override
                protected Void call() throws Exception {
                    try {
                        // Blocks further edits and a second click while the request is in flight.
                        Platform.runLater(() -> {
                            vbox.setDisable(true);
                            vbox.getScene().setCursor(Cursor.WAIT);
                        });
                        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
                        if (serverServiceOptional.isPresent()) {
                            final DefaultsResponse defaultsResponse = serverServiceOptional.get()
                                    .setDefaults(shipName.getText(), exportedCruiseDeleteDelay.getNumber());


                            Platform.runLater(() -> {
                                // A null response counts as failure, and the dialog stays open.
                                // Only a non-null response closes the window.
                                if (defaultsResponse == null) {
                                    LOG.error(Strings.getProblemSavingDefaults());
                                    Alerts.showErrorAlert(Strings.getProblemSavingDefaults());
                                } else {
                                    LOG.info(Strings.getDefaultValuesSaved());
                                    Alerts.showInformationAlert(Strings.getDefaultValuesSaved());
                                    final Stage stage = (Stage) save.getScene().getWindow();
                                    stage.close();
                                }
                            });
                        } else {
                            // No alert is shown here, only a log entry. The form is still
                            // re-enabled below.
                            LOG.error("Cannot save the config when the server service is not functioning");
                        }
                    } catch (final Exception e) {
                        LOG.error(Strings.getFailedToSaveDefaultValues(), e);
                        Platform.runLater(() -> Alerts.showErrorAlert(Strings.getFailedToSaveDefaultValues()));
                    }
                    // This sits outside the try, so the form is re-enabled after success, a null
                    // response, a missing service or an exception.
                    Platform.runLater(() -> {
                        vbox.setDisable(false);
                        vbox.getScene().setCursor(Cursor.DEFAULT);
                    });
                    return null;
                }
            };
            final Thread thread = new Thread(task);
            thread.start();
        }
    }

}
