/*
 * A multi-line text area that turns each insert, remove and attribute change of its document into
 * an InputFieldEvent for its chained listeners. Its content is exchanged as plain text.
 */
package ch.e2e.swing;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Mehrzeiliges Textfeld, das bei jeder Aenderung seines Inhalts ein {@link InputFieldEvent} ausloest.
 */
public class InputTextArea extends JTextArea implements InputField
  {
    private InputFieldListener inputFieldListener;

    public InputTextArea(int rows, int columns)
      {
        super(rows, columns);
        // The listener is attached to the document present at construction; a document set later
        // with setDocument would report no changes.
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

    public Object getContent()
      {
        return getText();
      }

    public void setContent(Object content)
      {
        // Null clears the area. Replacing non-empty text removes the old text and then inserts the
        // new, so listeners can get two events for one call.
        setText(content == null ? "" : content.toString());
      }

    private void fireInputFieldChanged()
      {
        // The chain is null while no listener is registered.
        if (inputFieldListener != null)
          {
            inputFieldListener.inputFieldChanged(new InputFieldEvent(this));
          }
      }
  }
