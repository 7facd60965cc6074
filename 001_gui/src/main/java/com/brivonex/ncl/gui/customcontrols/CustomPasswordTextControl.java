package com.brivonex.ncl.gui.customcontrols;

import javafx.scene.control.PasswordField;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

/**
 * A password field for the FXML forms that can register itself as a required value.
 */
public class CustomPasswordTextControl extends PasswordField
{
    /**
     * The field is invalid while it is empty, and the message says what is missing.
     */
    public void setSupportValidation(final ValidationSupport support, final String message)
    {
        support.registerValidator(this, Validator.createEmptyValidator(message));
    }//end setSupportValidation()
}//end CustomPasswordTextControl()
