package ch.e2e.swing;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Eingabefeld fuer ganze Zahlen zwischen einem Minimum und einem Maximum. Ein Text, der keine Zahl
 * im Bereich ergibt, zaehlt nicht; beim Verlassen des Felds wird der zuletzt gueltige Wert
 * angezeigt.
 */
public class InputIntegerField extends InputTextField
  {
    private int minimum;
    private int maximum;
    private Integer value;
    private DecimalFormat format = (DecimalFormat) NumberFormat.getIntegerInstance();

    public InputIntegerField(int minimum, int maximum)
      {
        this(minimum, maximum, 0, 0);
      }

    /**
     * @param value Anfangswert, wird in den Bereich gelegt
     */
    public InputIntegerField(int minimum, int maximum, int columns, int value)
      {
        super(columns);
        this.minimum = minimum;
        this.maximum = maximum;
        format.setParseIntegerOnly(true);
        initNumberField();
        setValue(value);
      }

    /**
     * @return der eingegebene Wert oder, wenn der Text keine Zahl im Bereich ist, der zuletzt gueltige
     */
    public Integer getValue()
      {
        Integer parsed = parse(getText());
        if (parsed != null)
          {
            value = parsed;
          }
        return value;
      }

    /**
     * @param value der Wert, wird in den Bereich gelegt; null leert das Feld
     */
    public void setValue(Integer value)
      {
        this.value = value == null ? null : Integer.valueOf(Math.max(minimum, Math.min(maximum, value.intValue())));
        setText(this.value == null ? "" : format.format(this.value));
      }

    public void setMinimum(int minimum)
      {
        this.minimum = minimum;
        setValue(getValue());
      }

    public void setMaximum(int maximum)
      {
        this.maximum = maximum;
        setValue(getValue());
      }

    /**
     * @return der Wert als {@link Integer}
     */
    @Override
    public Object getContent()
      {
        return getValue();
      }

    /**
     * @param content eine {@link Number} oder null
     */
    @Override
    public void setContent(Object content)
      {
        setValue(content == null ? null : Integer.valueOf(((Number) content).intValue()));
      }

    public void setGroupingUsed(boolean groupingUsed)
      {
        Integer current = getValue();
        format.setGroupingUsed(groupingUsed);
        setValue(current);
      }

    public void setGroupingSeparator(char separator)
      {
        Integer current = getValue();
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(separator);
        format.setDecimalFormatSymbols(symbols);
        setValue(current);
      }

    public void setGroupingSize(int size)
      {
        Integer current = getValue();
        format.setGroupingSize(size);
        setValue(current);
      }

    private Integer parse(String text)
      {
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text.trim(), position);
        // The whole text must be the number, and it must lie in the range.
        if (number == null || position.getIndex() != text.trim().length() || number.longValue() < minimum
            || number.longValue() > maximum)
          {
            return null;
          }
        return Integer.valueOf(number.intValue());
      }
  }
