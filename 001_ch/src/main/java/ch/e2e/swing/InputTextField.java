package ch.e2e.swing;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Textfeld, das bei jeder Aenderung seines Inhalts ein {@link InputFieldEvent} ausloest.
 */
public class InputTextField extends JTextField implements InputField
  {
    private InputFieldListener inputFieldListener;

    public InputTextField()
      {
        this(0);
      }

    public InputTextField(int columns)
      {
        super(columns);
        // Subclasses supply their own document through createDefaultModel, so this covers it too.
        getDocument().addDocumentListener(new DocumentListener()
          {
            public void insertUpdate(DocumentEvent e)
              {
                fireInputFieldChanged();
              }

            public void removeUpdate(DocumentEvent e)
              {
                fireInputFieldChanged();
              }

            public void changedUpdate(DocumentEvent e)
              {
                fireInputFieldChanged();
              }
          });
      }

    public void addInputFieldListener(InputFieldListener listener)
      {
        inputFieldListener = InputFieldEventMulticaster.addListener(inputFieldListener, listener);
      }

    public void removeInputFieldListener(InputFieldListener listener)
      {
        inputFieldListener = InputFieldEventMulticaster.removeListener(inputFieldListener, listener);
      }

    /**
     * @return der Text, nie null
     */
    public Object getContent()
      {
        return getText();
      }

    /**
     * @param content ein Text, eine URL oder ein anderes Objekt, dessen toString angezeigt wird
     */
    public void setContent(Object content)
      {
        setText(content == null ? "" : content.toString());
      }

    /**
     * For the number fields: the text stands right, and on leaving the field it shows the value
     * that {@link #getContent()} keeps, so a text that is no valid number gives way to the last
     * valid one.
     */
    protected void initNumberField()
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

    protected void fireInputFieldChanged()
      {
        if (inputFieldListener != null)
          {
            inputFieldListener.inputFieldChanged(new InputFieldEvent(this));
          }
      }
  }
