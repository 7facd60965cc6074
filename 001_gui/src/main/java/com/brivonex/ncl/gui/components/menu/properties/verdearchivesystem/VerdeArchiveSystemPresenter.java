/*
 * Shows and edits the Verde management port settings (an HTTPS endpoint, a user name and a
 * password) and chooses which Verde volumes to send with them. When a server service exists,
 * `initialize` starts a background task that loads the current configuration into the fields. It
 * then starts a second task that fills the check list with volume names and checks those the
 * configuration already lists. `save` posts the fields together with either the checked volumes or
 * an empty list. The `volumesSave` flag chooses between the two: `saveVolumes` sets it, and a
 * successful save that sent volumes clears it. `volumeNameToId` is rebuilt on each volume load and
 * turns the checked names back into ids at save time.
 */
package com.brivonex.ncl.gui.components.menu.properties.verdearchivesystem;

import com.google.common.collect.ImmutableList;
import com.brivonex.ncl.gui.customcontrols.CustomPasswordTextControl;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.model.ManagementPort;
import com.brivonex.ncl.gui.services.server.model.Volume;
import com.brivonex.ncl.gui.services.server.response.VerdeConfigurationResponse;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.services.server.response.errors.VerificationError;
import com.brivonex.ncl.gui.services.server.response.errors.VerificationErrorResponseException;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.Events;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;
import com.brivonex.ncl.gui.util.localizedstrings.ToolTips;
import com.brivonex.ncl.gui.util.properties.InputValidation;
import com.brivonex.ncl.util.GuavaCollectors;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;

import javax.inject.Inject;

import org.controlsfx.control.CheckListView;
import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class VerdeArchiveSystemPresenter implements Initializable {
   private final static Logger LOG = LoggerFactory.getLogger(VerdeArchiveSystemPresenter.class);
   private final ValidationSupport support = new ValidationSupport();
   /**
    * Built in code rather than in FXML and placed in the grid in `initialize`; its items are
    * volume names, and checks are matched by name.
    */
   private final CheckListView<String> checkListView = new CheckListView<>();
   /**
    * Stays null until a volume load finishes; `updateVolumes` replaces it as a whole from its
    * background thread, and `save` reads it.
    */
   private Map<String, String> volumeNameToId;

   @FXML private Button saveVolumes;
   @FXML private CustomPasswordTextControl password;
   @FXML private Label verdeVolumesLabel;
   @FXML private TextField endpointURL;
   @FXML private Label chooseVolumesLabel;
   @FXML private Label userNameLabel;
   @FXML private Label endpointUrlLabel;
   @FXML private TextField userName;
   @FXML private Label title;
   @FXML private GridPane gridPane;
   @FXML private Button archiveSystemSave;
   @FXML private Label passwordLabel;
   @FXML private Pane pane;

   private final ServerServiceFactory serverServiceFactory;
   /**
    * When true, the next save sends the checked volumes; it is cleared only after a save that
    * succeeds with it set, so a failed or blocked save leaves it set.
    */
   private boolean volumesSave;

   @Inject
   public VerdeArchiveSystemPresenter(final ServerServiceFactory serverServiceFactory) {
      this.serverServiceFactory = serverServiceFactory;
   }

   @Override
   public void initialize(final URL location, final ResourceBundle resources) {
      try {
         LOG.info("Starting up verde Archive System Presenter");
         initLabels();

         password.setPromptText("Password");
         // Column 1, row 12 of the grid.
         gridPane.add(checkListView, 1, 12);

         // Unlike the server form, only the HTTPS scheme is accepted here and local URLs are not
         // allowed.
         support.registerValidator(endpointURL,
               (Control c, String newValue) -> ValidationResult.fromErrorIf(endpointURL,
                     InputValidation.getUrlErrorMessage(newValue, InputValidation.HTTPS_PROTOCOL),
                     !InputValidation.isValidURL(newValue, InputValidation.HTTPS_SCHEME)));
         support.registerValidator(userName, Validator.createEmptyValidator(ToolTips.getMissingUserName()));
         password.setSupportValidation(support, ToolTips.getMissingPassword());
         Events.setKeyEventHandler(archiveSystemSave, endpointURL, userName, archiveSystemSave);
         Events.setKeyEventHandler(saveVolumes, checkListView, saveVolumes);

         final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();

         // Without a server service the fields stay empty and no request is made.
         if (serverServiceOptional.isPresent()) {
            final ServerService serverService = serverServiceOptional.get();
            final Task task = new Task() {
               @Override
               protected Object call() throws Exception {
                  try {
                     Platform.runLater(() -> {
                        pane.setDisable(true);
                        pane.getScene().setCursor(Cursor.WAIT);
                     });
                     LOG.info("Getting verde configuration from the server");
                     //
                     // First get the verde info
                     //
                     final VerdeConfigurationResponse verdeConfigurationResponse = serverService.getVerdeConfiguration();

                     // Filling the fields and starting the volume task both happen on the FX
                     // thread, so the volume list is requested only after the configuration has
                     // arrived.
                     Platform.runLater(() -> {
                        final ManagementPort managementPort = verdeConfigurationResponse.getManagementPort();
                        endpointURL.setText(managementPort.getUrl());
                        userName.setText(managementPort.getUsername());
                        password.setText(managementPort.getPassword());
                        //
                        // Then go get the list of volumes
                        //
                        final Task volumesTask = new Task() {
                           @Override
                           protected Object call() throws Exception {
                              // Errors are reported inside the helper and not rethrown, so the
                              // check step and the unlock below still run after a failed volume
                              // load.
                              updateVolumesHelper(serverService);
                              Platform.runLater(() -> {
                                 //
                                 // Then go check off the volumes that need to be checked off
                                 //
                                 final List<Volume> selectedVolumes = verdeConfigurationResponse.getNfiVolumes();
                                 // A null volume list leaves every item unchecked.
                                 if (selectedVolumes != null) {
                                    for (final Volume volume : selectedVolumes) {
                                       // Checks by name, so a configured volume whose name is not
                                       // among the loaded items matches no row.
                                       checkListView.getCheckModel().check(volume.getName());
                                    }
                                 }
                              });
                              Platform.runLater(() -> {
                                 pane.setDisable(false);
                                 pane.getScene().setCursor(Cursor.DEFAULT);
                              });

                              return null;
                           }
                        };
                        final Thread volumesThread = new Thread(volumesTask);
                        volumesThread.start();
                     });
                  } catch (final GeneralErrorResponseException ge) {
                     //
                     // Some other error happened that we are not prepared to handle
                     //
                     LOG.info("Failed to get verde configuration ({}, {})", ge.getGeneralError().getCode(),
                           ge.getGeneralError().getMessage());
                  } catch (final IOException e) {
                     // Connection-level failures show the no-connection alert.
                     Platform.runLater(() -> {
                        LOG.error("Failed to get Verde Configuration", e);
                        Alerts.showNoServerConnectionAlert();
                     });
                  }
                  // This unlock is queued after the runnable that starts the volume task, so the
                  // pane can become usable while the volumes are still loading; the volume task
                  // unlocks it again when it finishes.
                  Platform.runLater(() -> {
                     pane.setDisable(false);
                     pane.getScene().setCursor(Cursor.DEFAULT);
                  });

                  return null;
               }
            };

            final Thread thread = new Thread(task);
            thread.start();
         }
      } catch (final Throwable t) {
         LOG.error("Failed to initialize Verde Archive System Presenter", t);
      }
   }

   private void initLabels() {
      title.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.verde_configuration));
      endpointUrlLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.management_url));
      userNameLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.user_name));
      passwordLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.password));
      archiveSystemSave.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.save));
      verdeVolumesLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.verde_volumes));
      chooseVolumesLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.choose_volumes));
      saveVolumes.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.save));
   }

   /**
    * Both save buttons pass through this validation gate, because `saveVolumes` calls it too.
    */
   public void archiveSystemSaveClicked() {
      if (support.isInvalid()) {
         LOG.error("Form has errors, do not save");
         support.initInitialDecoration();

         return;
      }

      save();
   }

   /**
    * Posts the form on a background thread with the current server service. On success it either
    * reloads the volume list or clears `volumesSave`. Each failure type gets its own alert, and
    * the pane is unlocked in every case.
    */
   private void save() {
      final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();

      if (serverServiceOptional.isPresent()) {
         final ServerService serverService = serverServiceOptional.get();
         final Task task = new Task() {
            @Override
            protected Object call() throws Exception {
               try {
                  Platform.runLater(() -> {
                     pane.setDisable(true);
                     pane.getScene().setCursor(Cursor.WAIT);
                  });

                  // Each checked name becomes a `Volume` with the id looked up in
                  // `volumeNameToId`; a name missing from the map gets a null id.
                  final ObservableList<String> checkedItems = checkListView.getCheckModel().getCheckedItems();
                  final ImmutableList<Volume> checkedVolumes = checkedItems.stream()
                        .map(name -> new Volume(volumeNameToId.get(name), name))
                        .collect(GuavaCollectors.immutableList());

                  // For example, with "VolA" checked, a save started by the volumes button sends
                  // `[Volume(idA, "VolA")]`, while a plain save sends an empty list.
                  serverService.saveVerdeConfiguration(endpointURL.getText(), userName.getText(), password.getText(),
                        volumesSave ? checkedVolumes : Collections.EMPTY_LIST);

                  Platform.runLater(() -> {
                     LOG.info(Strings.getDiskArchiveConfigurationSaved());
                     Alerts.showInformationAlert(Strings.getDiskArchiveConfigurationSaved());

                     // After a plain save the volume list is fetched again, which clears the
                     // current checks because `updateVolumes` empties the items first.
                     if (!volumesSave) {
                        try {
                           final Task task = new Task() {
                              @Override
                              protected Object call() throws Exception {
                                 updateVolumesHelper(serverService);

                                 return null;
                              }
                           };

                           final Thread thread = new Thread(task);
                           thread.start();
                        } catch (final Exception e) {
                           LOG.error(Strings.getErrorGettingVerdeVolumes());
                           Alerts.showErrorAlert(Strings.getErrorGettingVerdeVolumes());
                        }
                     } else {
                        // Reset so that the next plain save sends an empty volume list again.
                        volumesSave = false;
                     }
                  });
               } catch (final VerificationErrorResponseException ve) {
                  // A verification failure shows the management port message and logs that message
                  // together with its stack trace.
                  Platform.runLater(() -> {
                     final VerificationError verificationError = ve.getVerificationError();
                     final String message = verificationError.getManagementPortErrorMessage();

                     LOG.error("Management Port Error Message: " + message);
                     LOG.error("Management Port StackTrace: " + verificationError.getManagementPortErrorStackTrace());
                     Alerts.showErrorAlert(message);
                  });
               }  catch (final GeneralErrorResponseException ge) {
                  Platform.runLater(() -> {
                     LOG.error("({}, {})", ge.getGeneralError().getCode(), ge.getGeneralError().getMessage());
                     Alerts.showErrorAlert(ge.getGeneralError().getMessage());
                  });
               }
                catch (final Exception e) {
                  Platform.runLater(() -> {
                     LOG.error(Strings.getNoServerConnection(), e);
                     Alerts.showNoServerConnectionAlert();
                  });
               }
               // Queued on every path, after whichever success or error runnable ran before it.
               Platform.runLater(() -> {
                  pane.setDisable(false);
                  pane.getScene().setCursor(Cursor.DEFAULT);
               });

               return null;
            }
         };

         final Thread thread = new Thread(task);
         thread.start();
      } else {
         // With no server service nothing is sent and the no-connection alert is shown.
         LOG.error(Strings.getNoServerConnection());
         Alerts.showNoServerConnectionAlert();
      }
   }

   /**
    * Requires at least one checked volume, then goes through the same validation and save as the
    * other button. The flag is set before validation, so if the form is invalid it stays set for
    * the next save.
    */
   public void saveVolumes() {
      if (!hasCheckedItems()) {
         return;
      }
      volumesSave = true;
      archiveSystemSaveClicked();
   }

   /**
    * Reports the missing selection to the user itself, so callers only need to stop when this
    * returns false.
    */
   private boolean hasCheckedItems() {
      final ObservableList<String> checkedItems = checkListView.getCheckModel().getCheckedItems();
      if (checkedItems.isEmpty()) {
         LOG.error(Strings.getNeedToSelectVolume());
         Alerts.showErrorAlert(Strings.getNeedToSelectVolume());

         return false;
      }

      return true;
   }

   /**
    * Turns any failure from `updateVolumes` into a log entry and an error alert on the FX thread,
    * so callers carry on normally.
    */
   private void updateVolumesHelper(final ServerService serverService) {
      try {
         updateVolumes(serverService);
      } catch (final Exception e) {
         LOG.error(Strings.getErrorGettingVerdeVolumes());
         Platform.runLater(() -> Alerts.showErrorAlert(Strings.getErrorGettingVerdeVolumes()));
      }
   }

   private void updateVolumes(final ServerService serverService) throws Exception {
      // The clear is queued before the request is made, so the list is already empty when a failed
      // load ends.
      Platform.runLater(() -> {
         checkListView.getItems().clear();
      });

      final List<Volume> volumes = serverService.getVerdeVolumes();

      if (volumes == null) {
         // A null list is treated as a failure; the helper catches it and shows the volume error
         // alert.
         throw new Exception();
      }

      final Map<String, String> nameToId = new HashMap<>();
      final ObservableList<String> strings = FXCollections.observableArrayList();

      // Names are keys, so for two volumes both named "VolA" the map keeps the second id while the
      // list shows "VolA" twice.
      for (Volume volume : volumes) {
         nameToId.put(volume.getName(), volume.getId());
         strings.add(volume.getName());
      }

      volumeNameToId = nameToId;

      // The new list replaces the items on the FX thread, after the clear queued above.
      Platform.runLater(() -> {
         checkListView.setItems(strings);
      });
   }
}
