package ch.e2e.swing;

import java.math.BigInteger;

/**
 * Eingabefeld fuer beliebig grosse ganze Zahlen.
 */
public class InputBigIntegerField extends InputTextField
  {
    private BigInteger value;

    public InputBigIntegerField()
      {
        initNumberField();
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
