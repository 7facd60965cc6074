/*
 * Builds the support panel: initialize adds a link label to the injected box, and clicking its
 * link asks the desktop to open the link text in the system browser. A failure while building the
 * view is only logged. A failure to open the link is logged and also shown to the user as an error
 * alert.
 */
package com.brivonex.ncl.gui.components.menu.support;

import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.util.Alerts;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Hyperlink;
import javafx.scene.layout.VBox;

import org.controlsfx.control.HyperlinkLabel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class SupportPresenter implements Initializable {
    private final static Logger LOG = LoggerFactory.getLogger(SupportPresenter.class);

    @SuppressWarnings("unused")
    @FXML
    private VBox supportVbox;

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        try {
            // Catching Throwable keeps a broken panel from stopping the FXML load; the box then
            // stays empty.
            initView();
        } catch (final Throwable t) {
            LOG.error("Failed to startup Support Presenter", t);
        }
    }

    private void initView() {
        // HyperlinkLabel turns only the bracketed part into a Hyperlink, and the text before it
        // stays plain.
        final HyperlinkLabel supportSite = new HyperlinkLabel("Technical Support Portal: [https://helpdesk.example/]");
        supportSite.setOnAction(event -> {
            // The event source is that generated Hyperlink, so its text, the bracketed address,
            // becomes the URI.
            final Hyperlink link = (Hyperlink)event.getSource();
            try {
                Desktop.getDesktop().browse(new URI(link.getText()));
            } catch (IOException | URISyntaxException | UnsupportedOperationException e) {
                LOG.error(Strings.getFailedToLaunchLink(), e);
                Alerts.showErrorAlert(Strings.getFailedToLaunchLink());
            }
        });
        supportVbox.getChildren().add(supportSite);
    }
}
