package ch.e2e.swing;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * Checkbox, die bei jeder Aenderung ein {@link InputFieldEvent} ausloest und sich schreibschuetzen
 * laesst, ohne grau zu werden.
 */
public class InputCheckBox extends JCheckBox implements InputField
  {
    private InputFieldListener inputFieldListener;
    private boolean editable = true;

    public InputCheckBox(String text)
      {
        super(text);
        addItemListener(new ItemListener()
          {
            public void itemStateChanged(ItemEvent e)
              {
                if (inputFieldListener != null)
                  {
                    inputFieldListener.inputFieldChanged(new InputFieldEvent(InputCheckBox.this));
                  }
              }
          });
      }

    /**
     * @param editable false, wenn der Benutzer den Zustand nicht aendern darf
     */
    public void setEditable(boolean editable)
      {
        this.editable = editable;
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
     * @return {@link Boolean#TRUE}, wenn ausgewaehlt
     */
    public Object getContent()
      {
        return Boolean.valueOf(isSelected());
      }

    public void setContent(Object content)
      {
        setSelected(Boolean.TRUE.equals(content) || "true".equals(content));
      }

    @Override
    protected void processMouseEvent(MouseEvent e)
      {
        // A read-only box ignores clicks and keys, so it keeps its normal colours.
        if (editable)
          {
            super.processMouseEvent(e);
          }
      }

    @Override
    protected void processKeyEvent(KeyEvent e)
      {
        if (editable)
          {
            super.processKeyEvent(e);
          }
      }
  }
