/*
 * Hosts three settings views (server, BlackPearl and Verde) inside one DecorationPane placed at
 * the center of the border pane, and swaps which one is shown when a click handler runs.
 * initialize must run first: it sets the localized label texts, creates the decoration pane, shows
 * the server view, resizes the stage as the border pane's height changes, and later binds the
 * pane's size to the scene. The three views are built once in the constructor and reused on every
 * switch. The "current" style class marks the label whose view is shown: each click handler strips
 * it from all three labels and then adds it to the clicked one.
 */
package com.brivonex.ncl.gui.components.menu.properties;

import com.brivonex.ncl.gui.components.menu.properties.blackpearlarchivesystem.BlackPearlArchiveSystemView;
import com.brivonex.ncl.gui.components.menu.properties.server.ServerView;
import com.brivonex.ncl.gui.components.menu.properties.verdearchivesystem.VerdeArchiveSystemView;
import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.util.localizedstrings.Labels;

import impl.org.controlsfx.skin.DecorationPane;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller for the Properties window.
 */
@Presenter
public class PropertiesPresenter implements Initializable
{
    private final static Logger LOG = LoggerFactory.getLogger(PropertiesPresenter.class);

    /**
     * Style class that marks the label of the view now shown; it is added to at most one label at
     * a time.
     */
    private final static String CURRENT = "current";

    /**
     * Built once in the constructor, so switching between views reuses these objects and does not
     * create new ones.
     */
    private final ServerView serverView;
    private final BlackPearlArchiveSystemView blackPearlView;
    private final VerdeArchiveSystemView verdeView;
    /**
     * Null until initialize runs; every helper that touches the decorator depends on it.
     */
    private DecorationPane decorationPane;

    @FXML
    private BorderPane propertiesBorderPane;

    @FXML
    private Label spectraServerLabel;

    @FXML
    private Label blackPearlLabel;

    @FXML
    private Label verdeLabel;

    @FXML
    private Pane pane;


    public PropertiesPresenter()
    {
        serverView = new ServerView();
        blackPearlView = new BlackPearlArchiveSystemView();
        verdeView = new VerdeArchiveSystemView();
    }


    /**
     * Initializes the Properties window to its default state.
     */
    @Override
    public void initialize(final URL location, final ResourceBundle resources)
    {
        try {
            LOG.info("Starting up Properties Presenter");
            initLabels();
            // Must exist before initBorderPane, which adds the server view to it.
            this.decorationPane = new DecorationPane();
            // Matches the server view that initBorderPane shows first, so the highlighted label
            // and the visible view agree at start-up.
            spectraServerLabel.getStyleClass().add(CURRENT);

            // Resize the stage to follow the height of the border pane, plus a fixed margin
            propertiesBorderPane.heightProperty().addListener((observable, oldValue, newValue) -> {
                Stage s = (Stage) propertiesBorderPane.getScene().getWindow();
                // The listener fires only once the pane is in a window, so getScene() is not null
                // here; a border pane height of 400 gives a stage height of 420.
                s.setHeight(newValue.doubleValue() + 20);
            });

            initBorderPane();

            // Deferred until after initialize returns, because the loaded nodes are only placed in
            // a scene after loading, and getScene() is read here.
            Platform.runLater(() -> {
                pane.prefHeightProperty().bind(propertiesBorderPane.getCenter().getScene().heightProperty());
                pane.prefWidthProperty().bind(propertiesBorderPane.getCenter().getScene().widthProperty());
            });
        } catch(final Throwable t) {
            // Any failure is only logged, so the window may open partly set up rather than fail to
            // open.
            LOG.error("Failed to initialize the Properties Presenter", t);
        }
    }

    private void initLabels()
    {
        spectraServerLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.server));
        blackPearlLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.tape));
        verdeLabel.setText(Labels.getLocalizedlabelString(Labels.LabelStrings.disk));
    }

    private void initBorderPane()
    {
        // The server view is the first view shown; this matches the label marked current in
        // initialize.
        wrapViewInDecorator(serverView.getView());
        propertiesBorderPane.setCenter(decorationPane);
    }

    private void wrapViewInDecorator(final Parent parent)
    {
        decorationPane.getChildren().add(parent);
    }

    private void removeChildrenFromDecorator()
    {
        decorationPane.getChildren().clear();
    }

    private void replaceViewInDecorator(final Parent parent)
    {
        // Clearing first leaves the decorator with exactly one child, the view just added.
        removeChildrenFromDecorator();
        wrapViewInDecorator(parent);
    }

    /**
     * Switches to the Spectra Server view and marks its label as current.
     */
    public void SpectraServerClick()
    {
        LOG.trace("SpectraServerClick");
        replaceViewInDecorator(serverView.getView());
        clearStyleFromLabels();
        spectraServerLabel.getStyleClass().add(CURRENT);
    }

    /**
     * Switches to the BlackPearl view and marks its label as current.
     */
    public void BlackPearlClick()
    {
        LOG.trace("BlackPearlClick");
        replaceViewInDecorator(blackPearlView.getView());
        clearStyleFromLabels();
        blackPearlLabel.getStyleClass().add(CURRENT);
    }

    /**
     * Switches to the Verde view and marks its label as current.
     */
    public void VerdeClick()
    {
        LOG.trace("VerdeClick");
        replaceViewInDecorator(verdeView.getView());
        clearStyleFromLabels();
        verdeLabel.getStyleClass().add(CURRENT);
    }

    private void clearStyleFromLabels()
    {
        // removeIf drops every copy of the class, so the label is cleared even if the class was
        // added to it more than once.
        spectraServerLabel.getStyleClass().removeIf(s -> s.equals(CURRENT));
        blackPearlLabel.getStyleClass().removeIf(s -> s.equals(CURRENT));
        verdeLabel.getStyleClass().removeIf(s -> s.equals(CURRENT));
    }
}
