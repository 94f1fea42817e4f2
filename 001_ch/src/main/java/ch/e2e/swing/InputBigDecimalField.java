package ch.e2e.swing;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Eingabefeld fuer {@link BigDecimal}-Werte im Zahlenformat der Standard-Locale ohne
 * Tausender-Trennzeichen.
 */
public class InputBigDecimalField extends InputTextField
  {
    private BigDecimal value;
    private DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance();

    public InputBigDecimalField()
      {
        format.setGroupingUsed(false);
        format.setParseBigDecimal(true);
        initNumberField();
      }

    /**
     * @return der eingegebene Wert oder, wenn der Text keine Zahl ist, der zuletzt gueltige
     */
    @Override
    public Object getContent()
      {
        String text = getText().trim();
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        if (number instanceof BigDecimal && position.getIndex() == text.length())
          {
            value = (BigDecimal) number;
          }
        return value;
      }

    /**
     * @param content ein {@link BigDecimal}, eine andere Zahl oder null
     */
    @Override
    public void setContent(Object content)
      {
        value = content == null ? null : new BigDecimal(content.toString());
        setText(value == null ? "" : format.format(value));
      }

    public void setMinimumFractionDigits(int digits)
      {
        format.setMinimumFractionDigits(digits);
      }

    public void setMaximumFractionDigits(int digits)
      {
        format.setMaximumFractionDigits(digits);
      }
  }
