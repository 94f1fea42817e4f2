/*
 * Edits a date-time parameter inside a JTree cell and picks one of two editor components for each
 * edit. getTreeCellEditorComponent looks at the parameter value. An XMLGregorianCalendar or null
 * goes to DateTimeEditor, a panel of seven formatted fields for year, month, day, hour, minute,
 * second and timezone; any other value type is shown as plain text in FallbackEditor. The chosen
 * component is stored in delegate, and getCellEditorValue and stopCellEditing both forward to it.
 * Inside DateTimeEditor, each field's input verifier writes its parsed text into a working copy of
 * the calendar, and getValue publishes that copy only when it forms a valid schema type.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.parameter.DateTimeParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.TimeZone;

import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;
import javax.swing.text.TextAction;
import javax.swing.tree.TreeCellEditor;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * CellEditor for {@link XMLGregorianCalendar} parameters.
 */
public class DateTimeCellEditor extends AbstractCellEditor implements TreeCellEditor {
   
   /**
    * Shared by every instance; used to create a calendar with all fields undefined when the edited
    * value is null.
    */
   private static DatatypeFactory datatypeFactory;
   static {
      try {
         datatypeFactory = DatatypeFactory.newInstance();
      } catch (DatatypeConfigurationException e) { }
   }
   
   private DateTimeEditor realEditor;
   private FallbackEditor fallbackEditor;
   /**
    * Component chosen by the last getTreeCellEditorComponent call; getCellEditorValue and
    * stopCellEditing dereference it, so a component must have been requested first.
    */
   private EditorComponent delegate;
   private E2EBuilderModule module;
   
   public DateTimeCellEditor(E2EBuilderModule module) {
      this.module = module;
      this.realEditor = new DateTimeEditor();
      this.fallbackEditor = new FallbackEditor();
   }
   
   @Override
   public Object getCellEditorValue() {
      return delegate.getValue();
   }

   /**
    * Returns null and leaves delegate unchanged when the node value is not a DateTimeParameter.
    */
   @Override public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
      Component editorComponent = null;
      if (value instanceof DateTimeParameter) {
         Object parameterValue = ((DateTimeParameter) value).getValue();
         // A null value counts as a calendar here and opens the structured editor with every field
         // blank; only a non-null value of another type falls back to free text, whose result is
         // then a String.
         if ((parameterValue != null) && !(parameterValue instanceof XMLGregorianCalendar)) {
            fallbackEditor.setText(parameterValue.toString());
            editorComponent = fallbackEditor;
            delegate = fallbackEditor;
            
         } else {
            try {
               realEditor.setValue((XMLGregorianCalendar) parameterValue);
               editorComponent = realEditor;
               delegate = realEditor;
               
            } catch (IllegalArgumentException e) {
               // If filling the fields throws IllegalArgumentException, the trace is printed and
               // null is returned, while delegate still points at the previous component.
               e.printStackTrace();
            }
         }
      }
      
      return editorComponent;
   }
   
   @Override
   public boolean stopCellEditing() {
      return delegate.stopCellEditing();
   }
   
   /**
    * EnumMap iterates its values in this declaration order, so stopCellEditing runs the year
    * verifier first and the timezone verifier last; minute and second rely on hour having been
    * stored before them.
    */
   private enum DateTimeKeys {
      YEAR, MONTH, DAY, HOUR, MINUTE, SECOND, TIMEZONE
   }
   
   /**
    * Common interface of the two delegates, so the outer editor can forward calls without knowing
    * which one is active.
    */
   private interface EditorComponent {
      Object getValue();
      boolean stopCellEditing();
   }
   
   /**
    * value is the last accepted result and internalValue is a working copy that the verifiers
    * change field by field; keeping them apart lets a half-edited, invalid calendar be left
    * unpublished.
    */
   private class DateTimeEditor extends JPanel implements EditorComponent {
      /**
       * Each format tip doubles as placeholder text: a formatter shows the tip in gray for an
       * undefined field and parses the same text back to null.
       */
      private static final String FORMATTIP_YEAR     = "[-]yyyy";
      private static final String FORMATTIP_MONTH    = "mm";
      private static final String FORMATTIP_DAY      = "dd";
      private static final String FORMATTIP_HOUR     = "hh";
      private static final String FORMATTIP_MINUTE   = "mm";
      private static final String FORMATTIP_SECOND   = "ss[.S]";
      private static final String FORMATTIP_TIMEZONE = "{+|-}hh:mm";
      private static final String TOOLTIP_YEAR       = "Year: ["+FORMATTIP_YEAR+"]";
      private static final String TOOLTIP_MONTH      = "Month: ["+FORMATTIP_MONTH+"]";
      private static final String TOOLTIP_DAY        = "Day: ["+FORMATTIP_DAY+"]";
      private static final String TOOLTIP_HOUR       = "Hour: ["+FORMATTIP_HOUR+"]";
      private static final String TOOLTIP_MINUTE     = "Minute: ["+FORMATTIP_MINUTE+"]";
      private static final String TOOLTIP_SECOND     = "Second: [ss(.(s)+)?]";
      private static final String TOOLTIP_TIMEZONE   = "Timezone: [(+|-)hh:mm | 'Z']";
      private static final String SEPARATOR_DATE     = "-";
      private static final String SEPARATOR_DATETIME = "T";
      private static final String SEPARATOR_TIME     = ":";
      
      private XMLGregorianCalendar value, internalValue;
      private EnumMap<DateTimeKeys, JFormattedTextField> items = new EnumMap<>(DateTimeKeys.class);
      
      public DateTimeEditor() {
         createGui();
      }
      
      @Override public Object getValue() {
         try {
            // When all six date and time fields are blank the result is null, whatever the
            // timezone holds.
            if (isEmpty()) {
               this.value = null;
            } else {
               // getXMLSchemaType throws IllegalStateException when the set of defined fields
               // matches no XML Schema date/time type, for example year and day without month; the
               // catch then keeps the previous value.
               internalValue.getXMLSchemaType();
               // Only a calendar that passes isValid replaces value; otherwise the value given to
               // setValue, or the last accepted one, is returned unchanged.
               if (internalValue.isValid()) {
                  this.value = internalValue;
               }
            }
         } catch (IllegalStateException e) { /* no (valid) value - do not set */ }
         
         return value;
      }
      
      public void setValue(XMLGregorianCalendar value) {
         // The incoming calendar is cloned so that field edits leave the caller's object
         // untouched; null gives a calendar with every field undefined.
         this.value = value;
         if (value == null) {
            internalValue = datatypeFactory.newXMLGregorianCalendar();
         } else {
            internalValue = (XMLGregorianCalendar) value.clone();
         }
         // Colors are reset to black before the values are pushed, because a formatter turns its
         // field gray while rendering an undefined value, and that gray must stay.
         for (JFormattedTextField f : items.values()) {
            f.setForeground(Color.BLACK);
         }
         // Each getter maps the undefined marker to null, which the formatters render as the gray
         // tip.
         setValue(DateTimeKeys.YEAR,     getYear());
         setValue(DateTimeKeys.MONTH,    getMonth());
         setValue(DateTimeKeys.DAY,      getDay());
         setValue(DateTimeKeys.HOUR,     getHour());
         setValue(DateTimeKeys.MINUTE,   getMinute());
         setValue(DateTimeKeys.SECOND,   getSecond());
         setValue(DateTimeKeys.TIMEZONE, getTimezone());
      }
      
      @Override
      public boolean stopCellEditing() {
         // Runs every verifier so that each field's text is written into internalValue, ignoring
         // their results: a field that fails to parse keeps its earlier part of the calendar. The
         // method then always reports success, and the tree reads the result through
         // getCellEditorValue.
         for (JFormattedTextField f : items.values()) {
            f.getInputVerifier().verify(f);
         }
         DateTimeCellEditor.this.fireEditingStopped();
         return true;
      }
      
      /**
       * The timezone is not checked, so a calendar that holds only a timezone still counts as
       * empty.
       */
      private boolean isEmpty() {
         return (getYear()   == null)
             && (getMonth()  == null)
             && (getDay()    == null)
             && (getHour()   == null)
             && (getMinute() == null)
             && (getSecond() == null);
      }
      
      private void createGui() {
         setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
         setBorder(null);
         setBackground(Color.WHITE);
         setOpaque(true);
         
         // Each field gets a display formatter with the tip, an edit formatter without it, a
         // column width, a tooltip and a following separator label, giving yyyy-mm-ddThh:mm:ss and
         // then the timezone; the year gets five columns to make room for a minus sign.
         items.put(DateTimeKeys.YEAR,   createItem(new IntegerFormatter(4, FORMATTIP_YEAR),   new IntegerFormatter(4), 5, TOOLTIP_YEAR,   SEPARATOR_DATE));
         items.put(DateTimeKeys.MONTH,  createItem(new IntegerFormatter(2, FORMATTIP_MONTH),  new IntegerFormatter(2), 2, TOOLTIP_MONTH,  SEPARATOR_DATE));
         items.put(DateTimeKeys.DAY,    createItem(new IntegerFormatter(2, FORMATTIP_DAY),    new IntegerFormatter(2), 2, TOOLTIP_DAY,    SEPARATOR_DATETIME));
         items.put(DateTimeKeys.HOUR,   createItem(new IntegerFormatter(2, FORMATTIP_HOUR),   new IntegerFormatter(2), 2, TOOLTIP_HOUR,   SEPARATOR_TIME));
         items.put(DateTimeKeys.MINUTE, createItem(new IntegerFormatter(2, FORMATTIP_MINUTE), new IntegerFormatter(2), 2, TOOLTIP_MINUTE, SEPARATOR_TIME));
         items.put(DateTimeKeys.SECOND, createItem(new DecimalFormatter(2, FORMATTIP_SECOND), new DecimalFormatter(2), 6, TOOLTIP_SECOND, null));
         items.put(DateTimeKeys.TIMEZONE, createItem(new TimezoneFormatter(FORMATTIP_TIMEZONE), new TimezoneFormatter(), 6, TOOLTIP_TIMEZONE, null));
         
         // The three setup steps read the items map, so they must run after every field has been
         // put into it.
         setupCloseActions();
         setupInputVerifiers();
         setupFocusListeners();
      }
      
      private JFormattedTextField createItem(JFormattedTextField.AbstractFormatter formatter, JFormattedTextField.AbstractFormatter editFormatter, int columns, String tooltip, String separator) {
         // DefaultFormatterFactory uses the first two formatters when the field is not focused and
         // the third while editing, so a focused blank field shows empty text instead of the tip.
         DefaultFormatterFactory formatterFactory = new DefaultFormatterFactory(formatter, formatter, editFormatter);
         JFormattedTextField item = new JFormattedTextField(formatterFactory);
         item.setColumns(columns);
         item.setToolTipText(tooltip);
         
         add(item);
         // The separator label goes right after its field; a null separator adds nothing.
         if (separator != null) {
            add(new JLabel(separator));
         }
         
         return item;
      }
      
      @SuppressWarnings("serial")
      private void setupCloseActions() {
         final String key = "close";
         KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
         TextAction action = new TextAction(key) {
            @Override public void actionPerformed(ActionEvent e) {
               JFormattedTextField f = (JFormattedTextField) e.getSource();
               // Enter ends the edit only when the current field parses; otherwise
               // shouldYieldFocus turns the field red and editing continues.
               if (f.getInputVerifier().shouldYieldFocus(f)) {
                  stopCellEditing();
               }
            }
         };
         
         // The year field's ActionMap instance is given to every field, so the "close" entry put
         // here is found from any of them.
         ActionMap actionMap = items.get(DateTimeKeys.YEAR).getActionMap();
         actionMap.put(key, action);
         for (JFormattedTextField f : items.values()) {
            f.getInputMap().put(keyStroke, key);
            f.setActionMap(actionMap);
         }
      }
      
      private void setupInputVerifiers() {
         // Each verifier parses its field with the field's current formatter and stores the number
         // in internalValue. Blank text or tip text parses to null and is stored as
         // Integer.MIN_VALUE, the undefined marker. A setter throws IllegalArgumentException for
         // an out-of-range value such as month 13, which makes verify return false.
         items.get(DateTimeKeys.YEAR).setInputVerifier(new DateTimeInputVerifier() {
            @Override public void setValue() throws IllegalArgumentException, ParseException {
               Object newValue = items.get(DateTimeKeys.YEAR).getFormatter().stringToValue(items.get(DateTimeKeys.YEAR).getText());
               int year = (newValue == null)
                        ? Integer.MIN_VALUE
                        : Integer.valueOf(newValue.toString());
               internalValue.setYear(year);
            }
         });
         items.get(DateTimeKeys.MONTH).setInputVerifier(new DateTimeInputVerifier() {
            @Override public void setValue() throws IllegalArgumentException, ParseException {
               Object newValue = items.get(DateTimeKeys.MONTH).getFormatter().stringToValue(items.get(DateTimeKeys.MONTH).getText());
               int month = (newValue == null)
                         ? Integer.MIN_VALUE
                         : Integer.valueOf(newValue.toString());
                 internalValue.setMonth(month);
            }
         });
         items.get(DateTimeKeys.DAY).setInputVerifier(new DateTimeInputVerifier() {
            @Override public void setValue() throws IllegalArgumentException, ParseException {
               Object newValue = items.get(DateTimeKeys.DAY).getFormatter().stringToValue(items.get(DateTimeKeys.DAY).getText());
               int day = (newValue == null)
                       ? Integer.MIN_VALUE
                       : Integer.valueOf(newValue.toString());
               internalValue.setDay(day);
            }
         });
         items.get(DateTimeKeys.HOUR).setInputVerifier(new DateTimeInputVerifier() {
            @Override public void setValue() throws IllegalArgumentException, ParseException {
               Object newValue = items.get(DateTimeKeys.HOUR).getFormatter().stringToValue(items.get(DateTimeKeys.HOUR).getText());
               int hour = (newValue == null)
                        ? Integer.MIN_VALUE
                        : Integer.valueOf(newValue.toString());
               internalValue.setHour(hour);
            }
         });
         items.get(DateTimeKeys.MINUTE).setInputVerifier(new DateTimeInputVerifier() {
            @Override public void setValue() throws IllegalArgumentException, ParseException {
               Object newValue = items.get(DateTimeKeys.MINUTE).getFormatter().stringToValue(items.get(DateTimeKeys.MINUTE).getText());
               int minute = (newValue == null)
                          ? (getHour() == null) ? Integer.MIN_VALUE : 0
                          : Integer.valueOf(newValue.toString());
               internalValue.setMinute(minute);
            }
         });
         items.get(DateTimeKeys.SECOND).setInputVerifier(new DateTimeInputVerifier() {
            @Override public void setValue() throws IllegalArgumentException, ParseException {
               Object newValue = items.get(DateTimeKeys.SECOND).getFormatter().stringToValue(items.get(DateTimeKeys.SECOND).getText());
               Integer second;
               BigDecimal fractionalSecond = null;
               if (newValue == null) {
                  // Blank seconds follow the same rule as blank minutes.
                  second = (getHour() == null) ? Integer.MIN_VALUE : 0;
                  
               } else {
                  String s = newValue.toString();
                  // For example, text "12.5" splits at the dot into second 12 and the fraction
                  // ".5", which is parsed as a double and stored as BigDecimal 0.5. Without a dot
                  // the fraction is set to null, which clears any earlier fraction.
                  int idx = s.indexOf('.');
                  if (idx > -1) {
                     second = Integer.valueOf(s.substring(0, idx));
                     fractionalSecond = BigDecimal.valueOf(Double.valueOf(s.substring(idx)));
                  } else {
                     second = Integer.valueOf(s);
                  }
               }
               internalValue.setSecond(second);
               internalValue.setFractionalSecond(fractionalSecond);
            }
         });
         items.get(DateTimeKeys.TIMEZONE).setInputVerifier(new DateTimeInputVerifier() {
            @Override public void setValue() throws IllegalArgumentException, ParseException {
               Object newValue = items.get(DateTimeKeys.TIMEZONE).getFormatter().stringToValue(items.get(DateTimeKeys.TIMEZONE).getText());
               // A blank timezone stores the undefined marker.
               int offset = Integer.MIN_VALUE;
               if (newValue != null) {
                  String s = newValue.toString();
                  // An offset like "+02:00" becomes the custom ID "GMT+02:00", which has a raw
                  // offset of 7200000 ms, or 120 minutes. "Z" is passed as is;
                  // TimeZone.getTimeZone gives GMT for an ID it does not know, which is rejected.
                  if (!s.equals("Z")) {
                     s = "GMT" + s;
                  }
                  TimeZone timezone = TimeZone.getTimeZone(s);
                  if (!s.equals("Z") && timezone.getID().equals("GMT")) {
                     throw new IllegalArgumentException(s);
                  }
                  offset = timezone.getRawOffset() / 60000;
               }
               internalValue.setTimezone(offset);
            }
         });
      }
      
      private void setupFocusListeners() {
         FocusListener focusListener = new FocusAdapter() {
            @Override public void focusLost(FocusEvent e) {
               Component opposite = e.getOppositeComponent();
               // Moving focus to a sibling field, whose parent is this panel, keeps editing; focus
               // going anywhere else, or nowhere, stops it.
               if ((opposite == null) || (opposite.getParent() != DateTimeEditor.this)) {
                  stopCellEditing();
               }
            }
         };
         
         for (JFormattedTextField f : items.values()) {
            f.addFocusListener(focusListener);
         }
      }
      
      /**
       * Integer.MIN_VALUE is XMLGregorianCalendar's marker for an undefined field; this getter and
       * the others below turn it into null.
       */
      public Integer getYear() {
         int year = internalValue.getYear();
         return (year == Integer.MIN_VALUE) ? null : year;
      }
      
      public Integer getMonth() {
         int month = internalValue.getMonth();
         return (month == Integer.MIN_VALUE) ? null : Integer.valueOf(month);
      }
      
      public Integer getDay() {
         int day = internalValue.getDay();
         return (day == Integer.MIN_VALUE) ? null : Integer.valueOf(day);
      }
      
      public Integer getHour() {
         int hour = internalValue.getHour();
         return (hour == Integer.MIN_VALUE) ? null : Integer.valueOf(hour);
      }
      
      public Integer getMinute() {
         int minute = internalValue.getMinute();
         return (minute == Integer.MIN_VALUE) ? null : Integer.valueOf(minute);
      }
      
      /**
       * Combines the whole seconds and the fraction into one Double, so 12 and 0.5 give 12.5 for
       * the DecimalFormatter; undefined seconds give null even when a fraction is set.
       */
      private Double getSecond() {
         int second = internalValue.getSecond();
         Double result = null;
         if (second != Integer.MIN_VALUE) {
            result = Double.valueOf(second);
            BigDecimal fractionalSecond = internalValue.getFractionalSecond();
            if (fractionalSecond != null) {
               result += fractionalSecond.doubleValue();
            }
         }
         return result;
      }
      
      public String getTimezone() {
         String result = null;
         if (internalValue.getTimezone() != Integer.MIN_VALUE) {
            // getTimeZone builds a TimeZone from the stored offset. The first three characters of
            // its ID are dropped, so an ID such as GMT+02:00 yields +02:00, and +00:00 is shown as
            // Z.
            TimeZone timezone = internalValue.getTimeZone(0);
            if (timezone != null) {
               result = timezone.getID().substring(3);
               if (result.equals("+00:00")) {
                  result = "Z";
               }
            }
         }
         return result;
      }
      
      private void setValue(DateTimeKeys key, Object value) {
         // The field renders the value through whichever of its formatters is currently active.
         items.get(key).setValue(value);
      }
   }
   
   /**
    * Parses with the locale's integer format and renders with zero padding to the given length, so
    * length 4 and value 7 give "0007"; text that is empty or equals the tip parses to null.
    */
   private class IntegerFormatter extends NumberFormatter {
      private String format;
      private String formatTip;
      
      public IntegerFormatter(int length) {
         this(length, "");
      }
      
      public IntegerFormatter(int length, String formatTip) {
         super(NumberFormat.getIntegerInstance());
         this.format = "%0" + length + "d";
         this.formatTip = formatTip;
      }
      
      @Override
      public Object stringToValue(String text) throws ParseException {
         return (text == null) || (text.length() == 0) || text.equals(formatTip)
              ? null
              : super.stringToValue(text);
      }
      
      @Override
      public String valueToString(Object value) throws ParseException {
         String result;
         // Both null and the undefined marker render as the tip and turn the field gray.
         if ((value == null) || value.equals(Integer.MIN_VALUE)) {
            result = formatTip;
            getFormattedTextField().setForeground(Color.GRAY);
            
         } else {
            result = String.format(format, value);
         }
         return result;
      }
   }
   
   /**
    * Allows up to 100 fraction digits so that fractional seconds are shown without rounding;
    * filler is a string of length zeros used to pad the integer part.
    */
   private class DecimalFormatter extends NumberFormatter {
      private int length;
      private String formatTip;
      private String filler;
      
      public DecimalFormatter(int length) {
         this(length, "");
      }
      
      public DecimalFormatter(int length, String formatTip) {
         super();
         NumberFormat fmt = NumberFormat.getNumberInstance();
         fmt.setMaximumFractionDigits(100);
         setFormat(fmt);
         this.length = length;
         this.formatTip = formatTip;
         char c[] = new char[length];
         Arrays.fill(c, '0');
         this.filler = new String(c);
      }
      
      @Override
      public Object stringToValue(String text) throws ParseException {
         return (text == null) || (text.length() == 0) || text.equals(formatTip)
              ? null
              : super.stringToValue(text);
      }
      
      @Override
      public String valueToString(Object value) throws ParseException {
         String text;
         if (value == null) {
            text = formatTip;
            getFormattedTextField().setForeground(Color.GRAY);
            
         } else {
            // With length 2, the value 5 renders as "5", which is shorter than 2, so one zero is
            // prepended to give "05". The value 5.25 renders as "5.25", which is not shorter, but
            // its dot sits at index 1, so filler.substring(1) adds one zero and gives "05.25".
            text = super.valueToString(value);
            int actLength = text.length();
            if (actLength < length) {
               text = filler.substring(length - actLength) + text;
            } else {
               int idx = text.indexOf('.');
               if ((idx > -1) && (idx < length)) {
                  text = filler.substring(length - idx) + text;
               }
            }
         }
         
         return text;
      }
   }
   
   /**
    * Keeps the timezone text as it is, except that +00:00 becomes Z in both directions and empty
    * or tip text parses to null.
    */
   private class TimezoneFormatter extends DefaultFormatter {
      private String formatTip;
      
      public TimezoneFormatter() {
         this("");
      }
      
      public TimezoneFormatter(String formatTip) {
         super();
         this.formatTip = formatTip;
      }
      
      @Override
      public Object stringToValue(String text) throws ParseException {
         return (text == null) || (text.length() == 0) || text.equals(formatTip)
              ? null
              : text.equals("+00:00")
              ? "Z"
              : super.stringToValue(text);
      }
      
      @Override
      public String valueToString(Object value) throws ParseException {
         String text;
         if (value == null) {
            text = formatTip;
            getFormattedTextField().setForeground(Color.GRAY);
            
         } else {
            text = super.valueToString(value);
            if (text.equals("+00:00")) {
               text = "Z";
            }
         }
         
         return text;
      }
      
   }
   
   /**
    * Subclasses write their field into internalValue, and verify reports whether that worked, so
    * each call to verify also updates the calendar when the text is valid. shouldYieldFocus keeps
    * focus on a failing field and colors it red, or black on success.
    */
   private abstract class DateTimeInputVerifier extends InputVerifier {
      
      public abstract void setValue() throws IllegalArgumentException, ParseException;
      
      @Override public boolean verify(JComponent input) {
         boolean valid = false;
         try {
            setValue();
            valid = true;
         } catch (IllegalArgumentException | ParseException e) { /* return false */ }
         
         return valid;
      }
      
      @Override public boolean shouldYieldFocus(JComponent input) {
         boolean yieldFocus = false;
         Color foregroundColor = Color.RED;
         if (verify(input)) {
            foregroundColor = Color.BLACK;
            yieldFocus = true;
         }
         input.setForeground(foregroundColor);
         
         return yieldFocus;
      }
   }
   
   /**
    * A 40-column text field for values that are not calendars; its result is the raw text, and
    * stopping fires the stopped event without any check.
    */
   private class FallbackEditor extends JTextField implements EditorComponent {
      
      private FallbackEditor() {
         super(40);
      }
      
      @Override
      public Object getValue() {
         return getText();
      }
      
      @Override
      public boolean stopCellEditing() {
         DateTimeCellEditor.this.fireEditingStopped();
         return true;
      }
   }
}
