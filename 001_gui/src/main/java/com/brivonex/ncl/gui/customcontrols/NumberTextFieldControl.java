/*
 * A text field that holds a positive integer, starting at 30. Typed text is parsed when Enter is
 * pressed or focus is lost. An accepted value goes into the number property, whose listener
 * rewrites the text, and rejected input is replaced by the last accepted value.
 */
package com.brivonex.ncl.gui.customcontrols;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TextField;

public class NumberTextFieldControl extends TextField
{
    private final ObjectProperty<Integer> number = new SimpleObjectProperty<>();

    public NumberTextFieldControl()
    {
        this(30);
    }//end NumberTextFieldControl()

    /**
     * Handlers go in before the first value so the property listener fires and shows 30; in the
     * other order the field would start empty.
     */
    private NumberTextFieldControl(final Integer value)
    {
        initHandlers();
        setNumber(value);
    }//end NumberTextFieldControl(value)

    public Integer getNumber()
    {
        return this.number.get();
    }//end getNumber()

    public void setNumber(final Integer value)
    {
        this.number.set(value);
    }//end setNumber(value)

    private ObjectProperty<Integer> numberProperty()
    {
        return this.number;
    }//end numberProperty()

    private void initHandlers()
    {
        setOnAction(event -> parseAndFormatInput());

        focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue)
            {
                parseAndFormatInput();
            }//end if
        });

        numberProperty().addListener((observable, oldValue, newValue) ->
        {
            setText(newValue.toString());
        });//end addListener
    }//end initHandlers()

    private void parseAndFormatInput()
    {
        try
        {
            final String input = getText();

            // This return still runs the finally block, so a cleared field gets the last accepted
            // number back.
            if(input == null || input.length() == 0)
            {
                return;
            }//end if

            final Integer newValue = Integer.valueOf(input);

            // Only 1 through Integer.MAX_VALUE - 1 are kept; "0" or "-5" parse but are dropped,
            // and unparsable text such as "12a" lands in the catch; both end with the finally
            // block restoring the old value.
            if(newValue > 0 && newValue < Integer.MAX_VALUE)
            {
                setNumber(newValue);
                selectAll();
            }//end if
        }
        catch(final Exception ignored)
        {} //end catch
        finally
        {
            setText(this.number.get().toString());
        } //end finally
    }//end parseAndFormatInput()
}//end NumberTextFieldControl()
