package ch.e2e.swing;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Eingabefeld fuer Gleitkommazahlen zwischen einem Minimum und einem Maximum, im Zahlenformat der
 * Standard-Locale ohne Tausender-Trennzeichen.
 */
public class InputDoubleField extends InputTextField
  {
    private double minimum;
    private double maximum;
    private Double value;
    private DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance();

    public InputDoubleField(double minimum, double maximum)
      {
        this.minimum = minimum;
        this.maximum = maximum;
        format.setGroupingUsed(false);
        initNumberField();
      }

    /**
     * @return der eingegebene Wert als {@link Double} oder, wenn der Text keine Zahl im Bereich ist,
     *         der zuletzt gueltige
     */
    @Override
    public Object getContent()
      {
        String text = getText().trim();
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        if (number != null && position.getIndex() == text.length() && number.doubleValue() >= minimum
            && number.doubleValue() <= maximum)
          {
            value = Double.valueOf(number.doubleValue());
          }
        return value;
      }

    /**
     * @param content eine {@link Number} oder null
     */
    @Override
    public void setContent(Object content)
      {
        value = content == null ? null : Double.valueOf(((Number) content).doubleValue());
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

    /**
     * @return das Dezimaltrennzeichen des Formats
     */
    public char getDecimalSeparator()
      {
        return format.getDecimalFormatSymbols().getDecimalSeparator();
      }

    /**
     * @return die Anzahl Nachkommastellen, die immer angezeigt werden
     */
    public int getFractionDigits()
      {
        return format.getMinimumFractionDigits();
      }
  }
