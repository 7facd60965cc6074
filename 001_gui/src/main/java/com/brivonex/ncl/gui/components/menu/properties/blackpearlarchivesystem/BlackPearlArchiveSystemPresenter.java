/*
 * A form for the BlackPearl data and management port settings and for choosing a data policy, all
 * loaded from and saved to the server through ServerServiceFactory. initialize fills the fields
 * and the policy list, then registers ControlsFX validators that gate each save. Both save buttons
 * lead to archiveSystemSaveClicked: dataPolicySaveClicked sets the saveDataPolicy flag first, and
 * only then are the chosen policy's name and id sent. The save runs on a new thread and makes
 * every UI change through Platform.runLater. getDataPolicyNames rebuilds the shared policyNameToId
 * map, which turns the chosen name into its UUID when a policy is saved.
 */
package com.brivonex.ncl.gui.components.menu.properties.blackpearlarchivesystem;

import com.brivonex.ncl.gui.customcontrols.CustomPasswordTextControl;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.model.DataPolicy;
import com.brivonex.ncl.gui.services.server.model.DataPort;
import com.brivonex.ncl.gui.services.server.model.ManagementPort;
import com.brivonex.ncl.gui.services.server.response.BlackPearlConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.DataPolicyResponse;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.services.server.response.errors.VerificationError;
import com.brivonex.ncl.gui.services.server.response.errors.VerificationErrorResponseException;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.Events;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.gui.util.localizedstrings.ToolTips;
import com.brivonex.ncl.gui.util.properties.InputValidation;
import com.brivonex.ncl.util.Guard;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import javax.inject.Inject;

import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the BlackPearl Archive System window.
 */
@Presenter
public class BlackPearlArchiveSystemPresenter implements Initializable
{
    private final static Logger LOG = LoggerFactory.getLogger(BlackPearlArchiveSystemPresenter.class);

    /**
     * Holds every validator registered in initialize; archiveSystemSaveClicked checks it before
     * contacting the server.
     */
    private final ValidationSupport support = new ValidationSupport();

    @FXML
    private TextField dataUrl;

    @FXML
    private Button dataPolicySave;

    @FXML
    private Label s3SecretKeyLabel;

    @FXML
    private Label proxyLabel;

    @FXML
    private Label title;

    @FXML
    private TextField userName;

    @FXML
    private Button archiveSystemSave;

    @FXML
    private Label selectDataPolicyLabel;

    @FXML
    private Label passwordLabel;

    @FXML
    private TextField proxy;

    @FXML
    private Label managementUrlLabel;

    @FXML
    private TextField s3AccessId;

    @FXML
    private Label userNameLabel;

    @FXML
    private Label createPolicyLabel;

    @FXML
    private Button create;

    @FXML
    private ChoiceBox<String> choiceBox;

    @FXML
    private Label s3AccessIdLabel;

    @FXML
    private TextField managementUrl;

    @FXML
    private Label dataUrlLabel;

    @FXML
    private Label dataPolicyConfigurationLabel;

    @FXML
    private Pane pane;

    @FXML
    private CustomPasswordTextControl s3SecretKey;

    @FXML
    private CustomPasswordTextControl password;

    private final ServerServiceFactory serverServiceFactory;
    /**
     * Replaced as a whole on each successful policy load and left unchanged when the load fails;
     * it is null until the first successful load.
     */
    private Map<String, UUID> policyNameToId;
    /**
     * Set by dataPolicySaveClicked just before the save runs. Read and reset to false as
     * archiveSystemSaveClicked starts.
     */
    private boolean saveDataPolicy;

    @Inject
    public BlackPearlArchiveSystemPresenter(final ServerServiceFactory serverServiceFactory)
    {
        this.serverServiceFactory = serverServiceFactory;
    }

    /**
     * Initializes the BlackPearl Archive System window with the configuration from the server
     * and registers the form validators.
     */
    @Override
    public void initialize(final URL location, final ResourceBundle resources) {

        try {
            LOG.info("Starting up BlackPearl Archive System Presenter");
            initLabels();
            s3SecretKey.setPromptText("S3 Secret Key");
            password.setPromptText("Password");

            // With no server service, the fields stay empty, but the validators below are still
            // registered, so saving stays blocked until the required fields are filled.
            final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
            if (serverServiceOptional.isPresent()) {
                final ServerService serverService = serverServiceOptional.get();

                LOG.info("Getting BlackPearl configuration from the server");
                try {
                    final BlackPearlConfigurationResponse blackPearlConfigurationResponse =
                            serverService.getBlackPearlConfiguration();
                    final DataPort dataPort = blackPearlConfigurationResponse.getDataPort();
                    dataUrl.setText(dataPort.getUrl());
                    s3AccessId.setText(dataPort.getAccessId());
                    s3SecretKey.setText(dataPort.getSecretKey());
                    proxy.setText(dataPort.getProxy());
                    final ManagementPort managementPort = blackPearlConfigurationResponse.getManagementPort();
                    managementUrl.setText(managementPort.getUrl());
                    userName.setText(managementPort.getUsername());
                    password.setText(managementPort.getPassword());

                    final DataPolicy dataPolicy = blackPearlConfigurationResponse.getDataPolicy();
                    // A policy is preselected only when the saved configuration has a non-empty
                    // policy name; both branches load the list, which also fills policyNameToId.
                    if (dataPolicy != null && !Guard.isNullOrEmpty(dataPolicy.getName())) {
                        choiceBox.setItems(FXCollections.observableArrayList(getDataPolicyNames(serverService)));
                        choiceBox.setValue(dataPolicy.getName());
                    } else {
                        choiceBox.setItems(FXCollections.observableArrayList(getDataPolicyNames(serverService)));
                    }
                } catch (final GeneralErrorResponseException ge) {
                    // A server-reported error is only logged, with no alert, and the form keeps
                    // whatever fields were set before the failure; only an IOException shows the
                    // connection alert.
                    LOG.error("Failed to get BlackPearl configuration ({}, {})",
                            ge.getGeneralError().getCode(),
                            ge.getGeneralError().getMessage());
                } catch (final IOException e) {
                    LOG.error(Strings.getNoServerConnection(), e);
                    Alerts.showNoServerConnectionAlert();
                }
            }

            // The data URL must parse as an http or https URL; the same input is passed to
            // getUrlErrorMessage to build the message shown on error.
            support.registerValidator(dataUrl, (c, newValue) -> ValidationResult.fromErrorIf(
                    dataUrl, InputValidation.getUrlErrorMessage((String) newValue,
                            InputValidation.HTTP_HTTPS_PROTOCOLS),
                    !InputValidation.isValidURL((String) newValue, InputValidation.HTTP_HTTPS_SCHEMES)));

            support.registerValidator(s3AccessId, Validator.createEmptyValidator(ToolTips.getMissingS3AccessId()));
            s3SecretKey.setSupportValidation(support, ToolTips.getMissingS3SecretKey());

            // The false argument registers this validator as not required, unlike the data and
            // management URLs.
            support.registerValidator(proxy, false, (c, newValue) -> ValidationResult.fromErrorIf(
                    proxy, InputValidation.getUrlErrorMessage((String) newValue,
                            InputValidation.HTTP_HTTPS_PROTOCOLS),
                    !InputValidation.isValidURL((String) newValue, InputValidation.HTTP_HTTPS_SCHEMES, true)));

            // The management URL accepts only the https scheme, which is stricter than the data
            // URL.
            support.registerValidator(managementUrl, (c, newValue) -> ValidationResult.fromErrorIf(
                    managementUrl, InputValidation.getUrlErrorMessage((String) newValue,
                            InputValidation.HTTPS_PROTOCOL),
                    !InputValidation.isValidURL((String) newValue, InputValidation.HTTPS_SCHEME)));

            support.registerValidator(userName, Validator.createEmptyValidator(ToolTips.getMissingUserName()));
            password.setSupportValidation(support, ToolTips.getMissingPassword());

            Events.setKeyEventHandler(archiveSystemSave, dataUrl, s3AccessId, managementUrl, userName, archiveSystemSave);
            Events.setKeyEventHandler(create, create);
            Events.setKeyEventHandler(dataPolicySave, choiceBox, dataPolicySave);

        } catch (final Throwable t) {
            // Like PropertiesPresenter, any failure is logged and the window still opens with
            // whatever was set up.
            LOG.error("Failed to initialize Archive System Presenter", t);
        }
    }

    private void initLabels()
    {
        title.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.black_pearl_configuration));
        dataUrlLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.data_url));
        s3AccessIdLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.s3_access_id));
        s3SecretKeyLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.s3_secret_key));
        proxyLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.proxy));
        managementUrlLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.management_url));
        userNameLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.user_name));
        passwordLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.password));
        archiveSystemSave.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.save));
        dataPolicyConfigurationLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.data_policy_configuration));
        createPolicyLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.create_policy));
        create.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.create));
        selectDataPolicyLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.select_policy));
        dataPolicySave.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.save));
    }

    /**
     * Validates the form and, if it is valid, saves the BlackPearl configuration
     * on the server in a background task.
     */
    public void archiveSystemSaveClicked()
    {
        // Read and cleared before anything else, so whatever becomes of this save, a later plain
        // save sends no policy.
        final boolean withDataPolicy = saveDataPolicy;
        saveDataPolicy = false;

        // Because the flag was already cleared above, a policy save that fails validation drops
        // the policy request; the user must press the policy save button again after fixing the
        // form.
        if (support.isInvalid()) {
            LOG.error("Form has errors, do not save");
            // Shows the error decorations on the invalid fields, so the user sees why nothing was
            // saved.
            support.initInitialDecoration();
            return;
        }

        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        if (serverServiceOptional.isPresent()) {
            final ServerService serverService = serverServiceOptional.get();
            // call() runs on the thread started below, so the FX thread is not blocked during the
            // save; every UI change inside it goes through Platform.runLater.
            final Task task = new Task() {
                @Override
                protected Object call() throws Exception {
                    try {
                        // Only queued, so the disable and the wait cursor may take effect after
                        // the save request has already started.
                        Platform.runLater(() -> {
                            pane.setDisable(true);
                            archiveSystemSave.getScene().setCursor(Cursor.WAIT);
                        });

                        // The field values are read at the moment the task runs, not when the
                        // button was clicked.
                        serverService.saveBlackPearlConfiguration(dataUrl.getText(),
                                s3AccessId.getText(),
                                s3SecretKey.getText(),
                                proxy.getText(),
                                managementUrl.getText(),
                                userName.getText(),
                                password.getText(),
                                withDataPolicy ? choiceBox.getValue() : null,
                                withDataPolicy ? Guard.safeGet(policyNameToId, choiceBox.getValue()) : null);

                        Platform.runLater(() -> {
                            LOG.info(Strings.getTapeArchiveConfigurationSaved());
                            Alerts.showInformationAlert(Strings.getTapeArchiveConfigurationSaved());

                            // After a plain save, the policy list is reloaded from the server.
                            // This call runs on the FX thread. After a policy save, the list and
                            // its choice stay.
                            if (!withDataPolicy) {
                                try {
                                    final List<String> dataPolicyNames = getDataPolicyNames(serverService);
                                    choiceBox.setItems(FXCollections.observableArrayList(dataPolicyNames));
                                } catch (final Exception e1) {
                                    LOG.error("Failed to get data policy names", e1);
                                    Alerts.showErrorAlert(Strings.getFailedToGetDataPolicy());
                                }
                            }
                        });
                    } catch (final VerificationErrorResponseException ve) {
                        Platform.runLater(() -> {
                            // Builds one alert text from both port errors; with both present it
                            // reads "Data Port Error Message: X", a blank line, then "Management
                            // Port Error Message: Y". The stack traces go only to the log.
                            final VerificationError verificationError = ve.getVerificationError();
                            final StringBuilder stringBuilder = new StringBuilder();
                            if (verificationError.hasDataPortError()) {
                                stringBuilder.append("Data Port Error Message: ").append(verificationError.getDataPortErrorMessage()).append("\n\n");
                                LOG.error("Data Port StackTrace: " + verificationError.getDataPortErrorStackTrace());
                            }
                            if (verificationError.hasManagementError()) {
                                stringBuilder.append("Management Port Error Message: ").append(verificationError.getManagementPortErrorMessage());
                                LOG.error("Management Port StackTrace: " + verificationError.getManagementPortErrorStackTrace());
                            }

                            Alerts.showErrorAlert(stringBuilder.toString());
                        });
                    } catch (final GeneralErrorResponseException ge) {
                        Platform.runLater(() -> {
                            LOG.error("({}, {})", ge.getGeneralError().getCode(), ge.getGeneralError().getMessage());
                            // The server's own message is shown to the user; the code is only
                            // logged.
                            Alerts.showErrorAlert(ge.getGeneralError().getMessage());
                        });
                    } catch (final Exception e) {
                        // Every other failure, including I/O errors, is reported to the user as a
                        // lost server connection.
                        Platform.runLater(() -> {
                            LOG.error("Received an exception", e);
                            Alerts.showNoServerConnectionAlert();
                        });
                    }
                    // All exceptions are caught above, so this always runs; it is queued after the
                    // result alert, so the form is enabled again only after that alert's runnable
                    // has run.
                    Platform.runLater(() -> {
                        pane.setDisable(false);
                        archiveSystemSave.getScene().setCursor(Cursor.DEFAULT);
                    });

                    return null;
                }
            };

            // The method returns as soon as the thread starts; the result arrives later through
            // the queued runnables.
            final Thread thread = new Thread(task);
            thread.start();
        } else {
            LOG.error("Failed to create server service");
            Alerts.showNoServerConnectionAlert();
        }
    }

    /**
     * Runs on the caller's thread: the FX thread in initialize, in the save's success runnable and
     * in createDefaultPolicy. On a null response it shows an alert, returns an empty list and
     * leaves policyNameToId unchanged.
     */
    private List<String> getDataPolicyNames(final ServerService serverService) throws Exception
    {
        final List<DataPolicyResponse> dataPolicyResponse = serverService.getBlackPearlDataPolicies();
        if (dataPolicyResponse == null) {
            LOG.error(Strings.getErrorGettingBPDataPolicies());
            Alerts.showErrorAlert(Strings.getErrorGettingBPDataPolicies());
            return Collections.emptyList();
        }

        final Map<String, UUID> map = new HashMap<>();
        final List<String> res = new LinkedList<>();
        // A blank first entry gives the choice box a "no policy" option; dataPolicySaveClicked
        // rejects it because it is empty. For policies A and B the list is ["", "A", "B"].
        res.add("");
        for (final DataPolicyResponse dataPolicy : dataPolicyResponse) {
            res.add(dataPolicy.getName());
            // If two policies share a name, the list shows the name twice, but the map keeps only
            // the id seen last.
            map.put(dataPolicy.getName(), dataPolicy.getId());
        }
        policyNameToId = map;
        return res;
    }

    public void dataPolicySaveClicked()
    {
        // Rejects both an empty choice box and the blank first entry, so no save starts without a
        // named policy.
        if (choiceBox == null || Guard.isNullOrEmpty(choiceBox.getValue())) {
            LOG.error(Strings.getNeedToChooseDataPolicy());
            Alerts.showErrorAlert(Strings.getNeedToChooseDataPolicy());
            return;
        }

        // Must be set before the call, because archiveSystemSaveClicked reads it first.
        saveDataPolicy = true;
        archiveSystemSaveClicked();
    }

    /**
     * Creates the server's default policy on the calling thread, then reloads the list so the new
     * policy can be chosen. The list is replaced, so a choice made before this call is not carried
     * over.
     */
    public void createDefaultPolicy()
    {
        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        if (serverServiceOptional.isPresent()) {
            final ServerService serverService = serverServiceOptional.get();
            try {
                serverService.createBlackPearlDefaultDataPolicy();
                LOG.info(Strings.getDefaultDataPolicyCreated());
                Alerts.showInformationAlert(Strings.getDefaultDataPolicyCreated());

                final List<String> dataPolicyNames = getDataPolicyNames(serverService);
                choiceBox.setItems(FXCollections.observableArrayList(dataPolicyNames));
            } catch (final GeneralErrorResponseException ge) {
                // A server-reported error shows that error's message; any other failure, including
                // one while reloading the list, is shown as a lost connection.
                LOG.error(ge.getGeneralError().getMessage(), ge);
                Alerts.showErrorAlert(ge.getGeneralError().getMessage());
            } catch (final Exception e) {
                LOG.error(Strings.getNoServerConnection(), e);
                Alerts.showNoServerConnectionAlert();
            }
        } else {
            LOG.error(Strings.getNoServerConnection());
            Alerts.showNoServerConnectionAlert();
        }
    }
}
