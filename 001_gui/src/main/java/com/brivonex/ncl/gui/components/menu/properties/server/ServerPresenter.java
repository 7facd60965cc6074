/*
 * Edits and saves the server connection settings: the URL, user name and password. `initialize`
 * fills the fields from the stored properties when they exist and registers the validators.
 * `serverSaveClicked` gets a new server service from the factory using the form values. It then
 * asks that service for its status on a background thread. The configuration is persisted only
 * when the status code is 200; otherwise the service held before the click is handed back to the
 * factory. The form is disabled with a wait cursor during the check, and every UI change from the
 * background thread goes through `Platform.runLater`.
 */
package com.brivonex.ncl.gui.components.menu.properties.server;

import com.brivonex.ncl.gui.customcontrols.CustomPasswordTextControl;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.properties.PropertiesStore;
import com.brivonex.ncl.gui.services.properties.ServerConfiguration;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.response.AllStatusResponse;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.Events;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.gui.util.localizedstrings.ToolTips;
import com.brivonex.ncl.gui.util.properties.InputValidation;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Pane;

import javax.inject.Inject;

import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class ServerPresenter implements Initializable {
   private final static Logger LOG = LoggerFactory.getLogger(ServerPresenter.class);
   /**
    * Validators are registered here in `initialize`, and `serverSaveClicked` reads this same
    * support to decide whether the form may be submitted.
    */
   private final ValidationSupport support = new ValidationSupport();

   @FXML private CustomPasswordTextControl password;
   @FXML private Label serverLabel;
   @FXML private TextField serverURL;
   @FXML private Label userNameLabel;
   @FXML private Button serverSave;
   @FXML private TextField userName;
   @FXML private Label title;
   @FXML private Label passwordLabel;
   @FXML private Pane pane;

   private final ServerServiceFactory serverServiceFactory;

   @Inject
   public ServerPresenter(final ServerServiceFactory serverServiceFactory) {
      this.serverServiceFactory = serverServiceFactory;
   }

   @Override
   public void initialize(final URL location, final ResourceBundle resources) {
      // Anything thrown during setup is only logged, so the view still loads, possibly with fields
      // unfilled or validators missing.
      try {
         LOG.info("Starting up Server Presenter");
         initLabels();
         password.setPromptText("Password");

         // Stored values are loaded only when a store exists; if loading yields nothing, the
         // fields stay blank and an error is logged.
         if (PropertiesStore.hasStoredProperties()) {
            final Optional<PropertiesStore> propertiesStoreOptional = PropertiesStore.loadPropertiesStore();
            if (propertiesStoreOptional.isPresent()) {
               final PropertiesStore propertiesStore = propertiesStoreOptional.get();
               final ServerConfiguration serverConfiguration = propertiesStore.getServerConfiguration();

               serverURL.setText(serverConfiguration.getUrl());
               userName.setText(serverConfiguration.getUserName());
               password.setText(serverConfiguration.getPassword());
            } else {
               LOG.error("Property store has not been created");
            }
         }

         // The URL is flagged when it is not a valid HTTP-scheme URL, with local URLs accepted;
         // the shown error text comes from `getUrlErrorMessage` for the entered value.
         support.registerValidator(serverURL,
               (Control c, String newValue) -> ValidationResult.fromErrorIf(serverURL,
                     InputValidation.getUrlErrorMessage(newValue, InputValidation.HTTP_PROTOCOL),
                     !InputValidation.isValidURL(newValue, InputValidation.HTTP_SCHEME, InputValidation.ALLOW_LOCAL_URLS)));
         support.registerValidator(userName, Validator.createEmptyValidator(ToolTips.getMissingUserName()));
         // The password control attaches its own missing-value check to the shared support.
         password.setSupportValidation(support, ToolTips.getMissingPassword());
         Events.setKeyEventHandler(serverSave, serverURL, userName, serverSave);
      } catch (final Throwable t) {
         LOG.error("Failed to initialize Server Presenter", t);
      }
   }

   private void initLabels() {
      title.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.server_configuration));
      serverLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.server_url));
      userNameLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.user_name));
      passwordLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.password));
      serverSave.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.save));
   }

   public void serverSaveClicked() {
      LOG.info("Server Save button was clicked");

      // When any field fails validation, `initInitialDecoration` makes the field decorations show,
      // and the server is not contacted.
      if (support.isInvalid()) {
         LOG.error("Form has errors, do not save");
         support.initInitialDecoration();
         return;
      }

      try {
         // This is read before `createServerService` so the earlier service can be passed back to
         // `setServerService` if the new settings fail.
         final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
         final ServerService serverService = serverServiceFactory.createServerService(serverURL.getText(),
               userName.getText(), password.getText());

         // The status check runs on its own thread, so `call()` changes controls only through
         // `Platform.runLater`.
         final Task task = new Task() {
            @Override
            protected Object call() throws Exception {
               // Lock the form and show the wait cursor until the last runnable queued below
               // clears them.
               Platform.runLater(() -> {
                  pane.setDisable(true);
                  serverSave.getScene().setCursor(Cursor.WAIT);
               });

               try {
                  final AllStatusResponse allStatusResponse = serverService.getStatus();

                  Platform.runLater(() -> {
                     // Only status code 200 saves; the field values are read again on the FX
                     // thread at this point and written as a new store.
                     if (allStatusResponse.getCode() == 200) {
                        try {
                           PropertiesStore.savePropertiesStore(new PropertiesStore(new ServerConfiguration(serverURL.getText(),
                                 userName.getText(), password.getText())));
                           LOG.info(Strings.getServerConfigurationSaved());
                           Alerts.showInformationAlert(Strings.getServerConfigurationSaved());
                        } catch (final Exception e) {
                           LOG.error(Strings.getFailedToSaveServerConfiguration(), e);
                           Alerts.showErrorAlert(Strings.getFailedToSaveServerConfiguration());
                        }
                     } else {
                        LOG.error(allStatusResponse.getErrorMessage());
                        Alerts.showErrorAlert(allStatusResponse.getErrorMessage());
                        // If there was no service before the click, nothing is restored and the
                        // new service is left as it was.
                        if (serverServiceOptional.isPresent()) {
                           // Set the server service to the last known good configuration
                           serverServiceFactory.setServerService(serverServiceOptional.get());
                        }
                     }
                  });
               } catch (final Exception e) {
                  // Any exception from `getStatus` falls back to the previous service, if there
                  // was one, and shows a generic alert.
                  LOG.error("Unexpected error", e);
                  Platform.runLater(() -> {
                     // Set the server service to the last known good configuration
                     serverServiceOptional.ifPresent(serverServiceFactory::setServerService);
                     Alerts.showErrorAlert("Unexpected error");
                  });
               }

               // `runLater` runs tasks in the order they are queued, so this unlock runs after the
               // success or failure runnable above on both paths.
               Platform.runLater(() -> {
                  serverSave.getScene().setCursor(Cursor.DEFAULT);
                  pane.setDisable(false);
               });

               return null;
            }
         };

         final Thread thread = new Thread(task);
         thread.start();
      } catch (final Exception e) {
         // Reached when the factory calls throw before the task starts; the form was never locked
         // here, so no unlock is needed.
         LOG.error(Strings.getNoServerConnection(), e);
         Alerts.showNoServerConnectionAlert();
      }
   }
}
