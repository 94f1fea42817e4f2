/*
 * A password field whose document refuses edits that could no longer match the pattern or would
 * pass the length limit, and which reports every change of its text to input field listeners. The
 * constructor lets JPasswordField build the model through createDefaultModel, then sets pattern
 * and limit on that model and adds a document listener that turns inserts, removals and attribute
 * changes into calls of fireInputFieldChanged.
 */
package ch.e2e.swing;

import ch.e2e.gui.InputField;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldEventMulticaster;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.document.RegexFieldDocument;

import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Passwortfeld, das nur Eingaben annimmt, die zum regulaeren Ausdruck passen und die maximale
 * Laenge nicht ueberschreiten.
 */
public class RegexPasswordField extends JPasswordField implements InputField
  {
    /**
     * Head of the chain built by InputFieldEventMulticaster; null while no listener is registered.
     */
    private InputFieldListener inputFieldListener;

    public RegexPasswordField(String pattern)
      {
        // Zero columns leaves the width to the layout, and -1 means no length limit.
        this(pattern, 0, -1);
      }

    /**
     * @param maxLength maximale Anzahl Zeichen, -1 fuer unbeschraenkt
     */
    public RegexPasswordField(String pattern, int columns, int maxLength)
      {
        super(columns);
        // The casts in setPattern and setMaxLength hold because the super constructor has already
        // installed the document from createDefaultModel.
        setPattern(pattern);
        setMaxLength(maxLength);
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

    @Override
    protected Document createDefaultModel()
      {
        // The same length-limited pattern document as RegexTextField, so both fields filter typing
        // alike.
        return new RegexTextField.LimitedDocument();
      }

    public void setPattern(String pattern)
      {
        ((RegexFieldDocument) getDocument()).setPattern(pattern);
      }

    public void setMaxLength(int maxLength)
      {
        ((RegexTextField.LimitedDocument) getDocument()).setMaxLength(maxLength);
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
     * @return das Passwort als Text, nie null
     */
    public Object getContent()
      {
        // getPassword gives the characters as an array, which is turned into a String here; an
        // empty field gives an empty String.
        return String.valueOf(getPassword());
      }

    public void setContent(Object content)
      {
        // A null content clears the field; any other object is shown by its toString.
        setText(content == null ? "" : content.toString());
      }

    private void fireInputFieldChanged()
      {
        if (inputFieldListener != null)
          {
            // Each change gets its own event with this field as source.
            inputFieldListener.inputFieldChanged(new InputFieldEvent(this));
          }
      }
  }
