/*
 * Shows the current cruise and lets the user end it. initialize fills the localized captions and
 * then shows the cruise name, start date and expected return date. The return date is the start
 * date plus the cruise duration in days. endCruise recomputes that same date. If today is earlier,
 * it asks the user to confirm ending early, and then asks the server to apply START_END_CRUISE,
 * storing the returned status in the cruise service. Both paths read the cruise from index 0 of
 * the cruise service's list, and server failures surface as alert dialogs.
 */
package com.brivonex.ncl.gui.components.currentcruise;

import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.services.cruise.Cruise;
import com.brivonex.ncl.gui.services.cruise.CruiseService;
import com.brivonex.ncl.gui.services.server.ServerService;
import com.brivonex.ncl.gui.services.server.ServerServiceFactory;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralError;
import com.brivonex.ncl.gui.services.server.response.errors.GeneralErrorResponseException;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.SingletonObservableList;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;

import java.net.URL;
import java.time.LocalDate;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.brivonex.ncl.gui.util.Utils.stringToLocalDate;
import static com.brivonex.ncl.gui.util.localizedstrings.Labels.LabelStrings.current_cruise;
import static com.brivonex.ncl.gui.util.localizedstrings.Labels.LabelStrings.departure_date;
import static com.brivonex.ncl.gui.util.localizedstrings.Labels.LabelStrings.end_cruise;
import static com.brivonex.ncl.gui.util.localizedstrings.Labels.LabelStrings.expected_return;
import static com.brivonex.ncl.gui.util.localizedstrings.Labels.LabelStrings.name;

@Presenter
public class CurrentCruisePresenter implements Initializable {

    private final static Logger LOG = LoggerFactory.getLogger( CurrentCruisePresenter.class );

    /**
     * The FXML loader fills these fields by name before initialize runs, so renaming one requires
     * the same change in the FXML.
     */
    @FXML
    private Button endCruiseButton;
    @FXML
    private Label departureDataLabel;
    @FXML
    private Label expectedReturn;
    @FXML
    private Label cruiseName;
    @FXML
    private Label expectedReturnLabel;
    @FXML
    private Label title;
    @FXML
    private Label startDate;
    @FXML
    private Label nameLabel;

    /**
     * This is read afresh on every call through getCruise rather than being cached, so later
     * status updates are picked up.
     */
    private final CruiseService cruiseService;
    private final ServerServiceFactory serverServiceFactory;

    /**
     * @param cruiseService is injected into the presenter
     * @param serverServiceFactory is injected into the presenter
     */
    @Inject
    public CurrentCruisePresenter( final CruiseService cruiseService, final ServerServiceFactory serverServiceFactory )
    {
        this.cruiseService = cruiseService;
        this.serverServiceFactory = serverServiceFactory;
    }

    /**
     * Any exception, including a missing cruise, is only logged. Labels after the failing step
     * keep their FXML text.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        try
        {
            LOG.info( "Starting up Current Cruise Presenter" );
            initLabels();
        }
        catch ( final Throwable t )
        {
            LOG.error( "Failed to initialize Current Cruise Presenter", t);
        }
    }

    private void initLabels()
    {
        title.setText( Labels.getLocalizedlabelString( current_cruise ) );
        nameLabel.setText( Labels.getLocalizedlabelString( name ) );
        departureDataLabel.setText( Labels.getLocalizedlabelString( departure_date ) );
        expectedReturnLabel.setText( Labels.getLocalizedlabelString( expected_return ) );
        endCruiseButton.setText( Labels.getLocalizedlabelString( end_cruise ) );


        // The cruise is read after the static captions are set, so the captions appear even if no
        // cruise is available.
        Cruise cruise = getCruise();

        cruiseName.setText( cruise.getName() );
        startDate.setText( cruise.getStartDate() );
        // A duration of 10 moves the parsed start date ten days forward, and the result is shown
        // in LocalDate's ISO form (yyyy-MM-dd).
        expectedReturn.setText( stringToLocalDate( cruise.getStartDate() ).plusDays( cruise.getDuration() ).toString() );
    }

    /**
     * Returns without contacting the server if the user declines to end early.
     */
    public void endCruise()
    {
        final Cruise cruise = getCruise();
        final LocalDate cruiseEndDate = stringToLocalDate( cruise.getStartDate() ).plusDays( cruise.getDuration() );

        LOG.info( "Cruise end date " + cruiseEndDate.toString() );

        // isBefore is strict. If the end date is tomorrow, a confirmation dialog is shown; if the
        // end date is today or in the past, the cruise ends without asking.
        if ( LocalDate.now().isBefore( cruiseEndDate ) )
        {
            if ( !endEarly() )
            {
                return;
            }
        }
        else
        {
            LOG.info( "The cruise is ending on or after the expected return date" );
        }
        updateCruiseToEnded();
    }

    /**
     * The server answers with the updated cruise, and only its status is copied into the cruise
     * service. An error reported by the server shows the server's own message, while any other
     * exception shows the no-connection alert.
     */
    private void updateCruiseToEnded()
    {
        final Optional<ServerService> serverServiceOptional = serverServiceFactory.getServerService();
        if ( serverServiceOptional.isPresent() )
        {
            try
            {
                final Cruise response = serverServiceOptional.get().updateCruise( Cruise.Operation.START_END_CRUISE );
                cruiseService.updateCruiseStatus( response.getStatus() );
            }
            catch ( final GeneralErrorResponseException ge )
            {
                final GeneralError generalError = ge.getGeneralError();
                LOG.error( "Failed to update cruise ({}, {})", generalError.getCode(), generalError.getMessage() );
                Alerts.showErrorAlert( generalError.getMessage() );
            }
            catch ( final Exception e )
            {
                LOG.error( "Received an exception", e );
                Alerts.showNoServerConnectionAlert();
            }
        }
        else
        {
            LOG.error( "Failed to create server service" );
            Alerts.showNoServerConnectionAlert();
        }
    }

    /**
     * Returns true only for an explicit YES. Closing the dialog, which gives an empty result, or
     * pressing any other button counts as cancel.
     */
    private boolean endEarly()
    {
        LOG.info( "User is attempting to end the cruise early" );
        final Optional<ButtonType> result = Alerts.showWarningAlertDialog( Strings.getEndEarly() );

        if ( result.isPresent() && result.get() == ButtonType.YES )
        {
            LOG.info( "Ending cruise" );
            return true;
        }
        else
        {
            LOG.info( "The user canceled ending the cruise" );
            return false;
        }
    }

    /**
     * Precondition: the cruise service must already hold the current cruise at index 0.
     */
    private Cruise getCruise()
    {
        final SingletonObservableList<Cruise> cruiseSingleton = cruiseService.getCruise();
        return cruiseSingleton.get( 0 );
    }
}
