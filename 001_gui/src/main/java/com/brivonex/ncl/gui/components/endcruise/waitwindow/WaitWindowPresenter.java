/*
 * Shows four end-cruise steps and marks each as the cruise moves past its status. On initialize,
 * one daemon thread waits on four statuses in a fixed order, polling the cruise status once a
 * second. Before each wait the step's label gets the style class "current", and after it the class
 * "pass", always through Platform.runLater. When there is no server service the wait throws, which
 * ends the task at that step and leaves the later labels unmarked.
 */
package com.brivonex.ncl.gui.components.endcruise.waitwindow;

import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.cruise.CruiseService;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class WaitWindowPresenter implements Initializable {

    private final Logger LOG = LoggerFactory.getLogger(WaitWindowPresenter.class);

    /**
     * One label per step, in the order the steps are awaited.
     */
    @FXML private Label task1;
    @FXML private Label task2;
    @FXML private Label task3;
    @FXML private Label task4;

    private final CruiseService cruiseService;
    private final ServerServiceFactory serverServiceFactory;

    @Inject
    public WaitWindowPresenter(final CruiseService cruiseService, final ServerServiceFactory serverServiceFactory) {
        this.cruiseService = cruiseService;
        this.serverServiceFactory = serverServiceFactory;
    }

    public void initialize(URL location, ResourceBundle resources) {
        try{
            LOG.info("Setup Wait Window Presenter");
            initLabels();
            // This only starts the background thread and returns at once, so the next log line is
            // written before any step has been waited on.
            waitForAllJobsToFinish();
            LOG.info("all jobs finished");
        } catch (Throwable t){
            LOG.error("Failed to initialize Wait Window Presenter", t);
        }
    }

    private void initLabels(){
        task1.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.wait_for_cache));
        task2.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.wait_for_tape));
        task3.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.disabling_nfi));
        task4.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.prepare_tape_library));
    }


    private void waitForAllJobsToFinish(){

        // Steps are awaited strictly in this order. Each label gets "current" before its wait and
        // "pass" after the cruise leaves that status, on the FX thread.
        final Task task = new Task() {
            @Override
            protected Object call() throws Exception {
                Platform.runLater(() -> task1.getStyleClass().add("current"));
                waitWhileInStatus(Cruise.Status.TRANSFERRING_DATA_TO_BLACK_PEARL);
                Platform.runLater(() -> task1.getStyleClass().add("pass"));


                Platform.runLater(() -> task2.getStyleClass().add("current"));
                waitWhileInStatus(Cruise.Status.WRITING_TO_TAPE);
                Platform.runLater(() -> task2.getStyleClass().add("pass"));


                Platform.runLater(() -> task3.getStyleClass().add("current"));
                waitWhileInStatus(Cruise.Status.DECONFIGURING_TRANSFER);
                Platform.runLater(() -> task3.getStyleClass().add("pass"));


                Platform.runLater(() -> task4.getStyleClass().add("current"));
                waitWhileInStatus(Cruise.Status.PREPARE_TAPE_LIBRARY);
                Platform.runLater(() -> task4.getStyleClass().add("pass"));

                return null;
            }
        };

        final Thread thread = new Thread(task);
        // A daemon thread does not keep the JVM alive, so polling stops when the application
        // exits.
        thread.setDaemon(true);
        thread.start();
    }

    private void waitWhileInStatus(final Cruise.Status status) throws Exception
    {
        // The server service is checked once per step, but the loop itself reads the status
        // through cruiseService.
        Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        if (serverServiceOptional.isPresent())
        {
            // Poll until the cruise has left the given status (an error status keeps waiting)
            while(true)
            {
                try
                {
                    // A failed status read is logged and tried again after the usual one-second
                    // pause.
                    Cruise.Status cruiseStatus = cruiseService.getCruiseStatus();
                    // Example while waiting on WRITING_TO_TAPE: WRITING_TO_TAPE or ERROR sleeps
                    // and polls again, while DECONFIGURING_TRANSFER breaks out. A cruise already
                    // past the status breaks out on the first poll, so its step is marked right
                    // away.
                    if (cruiseStatus != Cruise.Status.ERROR && cruiseStatus != status)
                    {
                        break;
                    }
                }
                catch (Exception e)
                {
                    LOG.error("Failed to get cruise status", e);
                }

                // One-second pause between polls; an interrupt ends the task with an
                // InterruptedException.
                Thread.sleep(1000);
            }
        }
        else
        {
            LOG.error("Failed to create server service");
            Platform.runLater(Alerts::showNoServerConnectionAlert);
            // Thrown out of call, so the steps still waiting never run.
            throw new Exception("Failed to create server service");
        }
    }

}
