package com.brivonex.ncl.gui.components.menu.eula;

import com.brivonex.ncl.gui.injector.Presenter;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the license text in a scrollable text area. It has no other state.
 */
@Presenter
public class EulaPresenter implements Initializable {
    private static final Logger LOG = LoggerFactory.getLogger(EulaPresenter.class);


    @FXML
    private ScrollPane scrollPane;
    @FXML
    private TextArea textArea;

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        // A failure is only logged, so the dialog can still open with an empty text area.
        try {
            LOG.info("Starting up Eula Presenter");
            // Both fit settings make the text area fill the scroll pane, so the area does its own
            // wrapping and scrolling.
            scrollPane.setFitToHeight(true);
            scrollPane.setFitToWidth(true);
            // The license text is fixed here in English and does not go through the localized
            // string classes. Wording changes are made in this literal.
            textArea.setText("Northwind Systems End User License Agreement (EULA)\n\n"
                    + "You have acquired a Northwind product that includes software owned or licensed by Northwind Systems from one or more software licensors (\"Software Suppliers\").\n"
                    + "Such software products, as well as associated media, printed materials and \"online\" or electronic documentation (\"Software\") are protected by copyright laws and international copyright treaties, as well as other intellectual property laws and treaties.\n\n"
                    + "If you do not agree to this EULA, do not use the Software; instead, promptly contact Northwind Systems for instructions on return of the Northwind product for a refund. \n"
                    + "Any use of the Software, including but not limited to use on the Northwind product, will constitute your agreement to this EULA (or ratification of any previous consent).\n\n"
                    + "Grant of License. The Software is licensed on a non-exclusive basis, not sold.\n"
                    + "This EULA grants you the following rights to the Software.\n"
                    + "You may use the Software only on the Northwind product.\n"
                    + "You may permanently transfer rights under this EULA only as part of a permanent sale or transfer of the Northwind product, and only if the recipient agrees to this EULA.\n"
                    + "If the Software is an upgrade, any transfer must also include all prior versions of the Software.\n\n"
                    + "No Warranties for the Software. Except for warranties against infringement, the Software is provided \"AS IS\" and with all faults.\n"
                    + "The entire risk as to satisfactory quality, performance, accuracy, and effort (including negligence) is with you. \n\n"
                    + "No Liability for Certain Damages. Except as prohibited by law, Software Suppliers shall have no liability for any indirect, special, consequential or incidental damages arising from or in connection with the use or performance of the Software.\n"
                    + "This limitation shall apply even if any remedy fails of its essential purpose. In no event shall Software suppliers, individually, be liable for any amount in excess of U.S. two hundred fifty dollars (U.S. $250.00).\n\n"
                    + "Limitations on Reverse Engineering, Decompilation, and Disassembly. You may not reverse engineer, decompile, or disassemble the Software, except and only to the extent that such activity is expressly permitted by applicable law notwithstanding this limitation.\n\n"
                    + "Export Restrictions. Export of the Software from the United States is regulated by the Export Administration Regulations (EAR, 15 CFR 730-744) of the U.S. Commerce Department, Bureau of Export Administration.\n"
                    + "You agree to comply with the EAR in the export or re-export of the Software: \n"
                    + "o\t(i) to any country to which the U.S. has embargoed or restricted the export of goods or services, or to any national or any such country, wherever located, who intends to transit or transport the Software back to such country; \n"
                    + "o\t(ii) to any person or entity who you know or have reason to know will utilize the Software or portion thereof in the design, development or production of nuclear, chemical, or biological weapons; or \n"
                    + "o\t(iii) to any person or entity who has been prohibited from participating in U.S. export transactions by any federal agency of the U.S. government. You warrant and represent that neither the BXA nor any other U.S. federal agency has suspended, revoked or denied your export privileges.\n\n"
                    + "This EULA is the entire agreement between you and Northwind relating to the Software and it supersedes all prior or contemporaneous oral or written communications, proposals and representations with respect to the Software or any other subject matter covered by this EULA.\n"
                    + "If any provision of this EULA is held by a court of competent jurisdiction to be contrary to law, such provision will be changed and interpreted so as to best accomplish the objectives of the original provision to the fullest extent allowed by law and the remaining provision of the EULA will remain in force and effect.\n\n"

            );

        } catch (final Throwable t) {
            LOG.error("Failed to startup Eula Presenter");
        }
    }

}
