package ch.e2e.swing;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigInteger;

import javax.swing.JTextField;

/**
 * Eingabefeld fuer beliebig grosse ganze Zahlen.
 */
public class InputBigIntegerField extends InputTextField
  {
    private BigInteger value;

    public InputBigIntegerField()
      {
        setHorizontalAlignment(JTextField.RIGHT);
        addFocusListener(new FocusAdapter()
          {
            public void focusLost(FocusEvent e)
              {
                setContent(getContent());
              }
          });
      }

    /**
     * @return der eingegebene Wert oder, wenn der Text keine ganze Zahl ist, der zuletzt gueltige
     */
    @Override
    public Object getContent()
      {
        try
          {
            value = new BigInteger(getText().trim());
          }
        catch (NumberFormatException e)
          {
            // keeps the last valid value
          }
        return value;
      }

    /**
     * @param content ein {@link BigInteger}, eine andere ganze Zahl oder null
     */
    @Override
    public void setContent(Object content)
      {
        value = content == null ? null : new BigInteger(content.toString());
        setText(value == null ? "" : value.toString());
      }
  }
