/*
 * A radio button that passes every item state change, selecting and deselecting alike, to its
 * chained input-field listeners, and exchanges its state as a Boolean.
 */
package ch.e2e.swing;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

/**
 * Radio-Button, der bei jeder Aenderung ein {@link InputFieldEvent} ausloest.
 */
public class InputRadioButton extends JRadioButton implements InputField
  {
    private InputFieldListener inputFieldListener;

    public InputRadioButton(String text, boolean selected)
      {
        super(text, selected);
        addItemListener(new ItemListener()
          {
            public void itemStateChanged(ItemEvent e)
              {
                // The chain is null until a listener is added, so without listeners a state change
                // does nothing more.
                if (inputFieldListener != null)
                  {
                    inputFieldListener.inputFieldChanged(new InputFieldEvent(InputRadioButton.this));
                  }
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
     * @return {@link Boolean#TRUE}, wenn ausgewaehlt
     */
    public Object getContent()
      {
        return Boolean.valueOf(isSelected());
      }

    public void setContent(Object content)
      {
        // Only Boolean.TRUE or the exact lower-case string "true" selects the button; any other
        // value, null and "TRUE" included, deselects it.
        setSelected(Boolean.TRUE.equals(content) || "true".equals(content));
      }
  }
