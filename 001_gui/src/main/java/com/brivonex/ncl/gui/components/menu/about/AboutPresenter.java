package com.brivonex.ncl.gui.components.menu.about;

import com.brivonex.ncl.gui.injector.Presenter;
import com.brivonex.ncl.gui.util.localizedstrings.Strings;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Presenter
public class AboutPresenter implements Initializable {
    private static final Logger LOG = LoggerFactory.getLogger(AboutPresenter.class);


    @FXML
    private Label title;
    @FXML
    private Label versionNumber;
    @FXML
    private ImageView logo;

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        // Any failure is only logged, so the window still opens, with the labels left as they are
        // in the FXML.
        try {
            LOG.info("Starting up About Presenter");

            initLabels();

        } catch (final Throwable t) {
            LOG.error("Failed to initialize the About Presenter", t);
        }
    }

    private void initLabels() {
        title.setText(Strings.getPrimaryStageTitle());
        versionNumber.setText(getVersionNumber());
    }

    // The version is the part of the jar file name between the last '-' and ".jar"
    private String getVersionNumber() {
        // A jar path ends in ".jar", so lastIndexOf('j') - 1 is the index of the dot. For
        // "/opt/ncl-gui-1.2.3.jar" this returns "1.2.3".
        final String path = AboutPresenter.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        if (path.endsWith(".jar")) {
            return path.substring(path.lastIndexOf('-') + 1, path.lastIndexOf('j') - 1);
        }
        // Run from class directories rather than a jar, there is no file name to read, so a fixed
        // label is shown.
        return "Development";
    }

}
