package ch.e2e.swing;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

/**
 * Spinner fuer ganze Zahlen ohne Tausender-Trennzeichen, der jede gueltige Eingabe sofort
 * uebernimmt.
 */
public class IntegerSpinner extends JSpinner
  {

    public IntegerSpinner(SpinnerNumberModel model)
      {
        super(model);
        setEditor(new JSpinner.NumberEditor(this, "0"));
        JFormattedTextField field = ((JSpinner.DefaultEditor) getEditor()).getTextField();
        // getValue then returns what is typed, even before the field loses the focus.
        ((DefaultFormatter) field.getFormatter()).setCommitsOnValidEdit(true);
      }
  }
