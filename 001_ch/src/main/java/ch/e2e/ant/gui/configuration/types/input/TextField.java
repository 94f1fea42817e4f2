/*
 * Holds the settings for a text input (rows, columns, maximum length, regex pattern, password
 * mode, enabled and editable flags, initial text) and builds the Swing component from them on the
 * first getGuiElement call. A single row gives a regex-checked text or password field, and any
 * other row count gives an InputTextArea wrapped in a JScrollPane. Once the component exists,
 * setText, addText, setEnabled, setEditable and updatePattern also write to it, while setColumns,
 * setRows, setPassword and setMaxLength only shape a component not yet built. The component's
 * change notifications are passed on through fireInputFieldChanged, and Enter in a single-line
 * field goes to fireAction.
 */
package ch.e2e.ant.gui.configuration.types.input;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputTextArea;
import ch.e2e.swing.RegexPasswordField;
import ch.e2e.swing.RegexTextField;
import ch.e2e.swing.document.RegexFieldDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

public class TextField extends InputElement implements InputFieldListener {

  private JTextComponent textComponent;

  private JComponent component;

  /**
   * A value of 1 selects a single-line field; any other value builds a multi-line text area.
   */
  private int rows = 1;

  /**
   * -1 means no column count was set: single-line fields then use the pattern-only factories and
   * fill horizontally, and text areas get 0 columns.
   */
  private int columns = -1;

  private int maxRows = -1;

  private int maxColumns = -1;

  private int maxLength = -1;

  private String text;

  /**
   * Cleared only while setText writes the component, so changes the component reports during that
   * write are not forwarded by inputFieldChanged.
   */
  private boolean fireEvent = true;

  private boolean password = false;

  private boolean enabled = true;

  private boolean editable = true;

  private String pattern = ".*";

  /**
   * Needs getGuiElement to have run first, since it reads the live component; empty content is
   * returned as null rather than "".
   */
  public String getValue() {
    String value = (String)((InputField)textComponent).getContent();
    return value.length()==0 ? null : value;
  }

  public boolean isEnabled() {
    return textComponent.isEnabled();
  }

  public void requestFocus() {
    textComponent.requestFocus();
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  /**
   * The text is kept in the field as well, so a component built later by getGuiElement starts with
   * it.
   */
  public void setText(String text) {
    fireEvent = false;
    this.text = text;
    if (textComponent != null) {
      textComponent.setText(text);
    }
    fireEvent = true;
  }
  
  /**
   * Unlike setText, this leaves fireEvent set, so listeners are told about the change.
   */
  public void addText(String text)
  {
  	this.text = text;
  	if (textComponent != null) 
  	{
  		textComponent.setText(text);
    }
  }
  
  public void updateText(String text)
  {
  	setText(text);
  }

  public void setPattern(String pattern)
  {
  	this.pattern = pattern;
  }
  
  /**
   * Changes the stored pattern and, if the component exists, the pattern of its
   * RegexFieldDocument; setPattern alone only affects a component not yet built.
   */
  public void updatePattern(String pattern)
  {
  	setPattern(pattern);
  	if (textComponent!=null)
  	{
  		((RegexFieldDocument)textComponent.getDocument()).setPattern(pattern);
  	}
  }
  
  public int getColumns() {
    return columns;
  }

  public void setMaxColumns(int maxColumns) {
    this.maxColumns = maxColumns;
  }

  public int getMaxColumns() {
    return maxColumns;
  }

  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public int getRows() {
    return rows;
  }

  public void setPassword(boolean password) {
    this.password = password;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  /**
   * Builds the component once and caches it; later calls return the same object, which is the
   * scroll pane for multi-line input and the text component itself otherwise.
   */
  public JComponent getGuiElement() {
    if (textComponent == null) {
      if (rows == 1) {
        textComponent = getOneLineComponent();
        component = textComponent;
      }
      else {
        if (columns == -1) {
          textComponent = new InputTextArea(rows, 0);
        }
        else {
          textComponent = new InputTextArea(rows, columns);
        }
        // The text area is not built by getOneLineComponent, so the stored text is applied here
        // instead.
        if (text != null) {
          textComponent.setText(text);
        }
        component = new JScrollPane(textComponent);
        // The multi-line area asks for fill in both directions; the single-line path sets
        // horizontal fill only when no column count was given.
        setFill("both");
      }
      // Flags set before the component existed are applied now.
      textComponent.setEnabled(enabled);
      textComponent.setEditable(editable);
      ((InputField)textComponent).addInputFieldListener(this);
      // On focus, all current text is selected so typing replaces it; empty text is skipped.
      textComponent.addFocusListener(new FocusAdapter() {

        public void focusGained(FocusEvent e) {
          String text = textComponent.getText();
          if (text.length() > 0) {
            textComponent.setSelectionStart(0);
            textComponent.setSelectionEnd(text.length());
          }
        }

      });
    }
    return component;
  }

  /**
   * With columns -1, the factory methods create the field from the pattern and then apply
   * maxLength; otherwise the constructor takes pattern, columns and maxLength together.
   */
  private JTextComponent getOneLineComponent() {
    JTextComponent textComponent;
    if (columns == -1) {
      if (password) {
        textComponent = createPasswordField();
      }
      else {
        textComponent = createTextField();
      }
      setFill("horizontal");
    }
    else {
      if (password) {
        textComponent = new RegexPasswordField(pattern,columns,maxLength);
        ((RegexPasswordField)textComponent).addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            fireAction(e);
          }

        });
      }
      else {
        textComponent = new RegexTextField(pattern,columns,maxLength);
        ((RegexTextField)textComponent).addActionListener(new ActionListener() {

          public void actionPerformed(ActionEvent e) {
            fireAction(e);
          }

        });
      }
    }
    if (text != null) {
      textComponent.setText(text);
    }
    return textComponent;
  }

  private JTextComponent createTextField() {
    JTextComponent textComponent = new RegexTextField(pattern);
    ((RegexTextField)textComponent).setMaxLength(maxLength);
    ((RegexTextField)textComponent).addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        fireAction(e);
      }

    });
    return textComponent;
  }

  private JTextComponent createPasswordField() {
    JTextComponent textComponent = new RegexPasswordField(pattern);
    ((RegexPasswordField)textComponent).setMaxLength(maxLength);
    ((RegexPasswordField)textComponent).addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        fireAction(e);
      }

    });
    return textComponent;
  }

  /**
   * Forwards component changes unless setText is writing the text.
   */
  public void inputFieldChanged(InputFieldEvent e) {
    if (fireEvent) {
      fireInputFieldChanged(this);
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (textComponent != null) {
      textComponent.setEnabled(enabled);
    }
  }

	/**
	 * The parameter is named enabled but sets the editable flag, stored for a component not yet
	 * built.
	 */
	public void setEditable(boolean enabled) {
    this.editable = enabled;
    if (textComponent != null) {
      textComponent.setEditable(enabled);
    }
	}
}
