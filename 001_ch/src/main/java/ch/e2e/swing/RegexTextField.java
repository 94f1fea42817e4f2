package ch.e2e.swing;

import ch.e2e.swing.document.RegexFieldDocument;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Textfeld, das nur Eingaben annimmt, die zum regulaeren Ausdruck passen und die maximale Laenge
 * nicht ueberschreiten.
 */
public class RegexTextField extends InputTextField
  {

    public RegexTextField(String pattern)
      {
        super();
        setPattern(pattern);
      }

    /**
     * @param maxLength maximale Anzahl Zeichen, -1 fuer unbeschraenkt
     */
    public RegexTextField(String pattern, int columns, int maxLength)
      {
        super(columns);
        setPattern(pattern);
        setMaxLength(maxLength);
      }

    @Override
    protected Document createDefaultModel()
      {
        return new LimitedDocument();
      }

    public void setPattern(String pattern)
      {
        ((RegexFieldDocument) getDocument()).setPattern(pattern);
      }

    /**
     * @param maxLength maximale Anzahl Zeichen, -1 fuer unbeschraenkt
     */
    public void setMaxLength(int maxLength)
      {
        ((LimitedDocument) getDocument()).setMaxLength(maxLength);
      }

    /**
     * The pattern document with a length limit on top; shared with {@link RegexPasswordField}.
     */
    static class LimitedDocument extends RegexFieldDocument
      {
        private int maxLength = -1;

        void setMaxLength(int maxLength)
          {
            this.maxLength = maxLength;
          }

        @Override
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
          {
            if (text == null || maxLength < 0 || getLength() + text.length() <= maxLength)
              {
                super.insertString(offset, text, attributes);
              }
          }

        @Override
        public void replace(int offset, int length, String text, AttributeSet attributes) throws BadLocationException
          {
            // Typing goes through replace, which may bypass insertString when a filter is set.
            if (text == null || maxLength < 0 || getLength() - length + text.length() <= maxLength)
              {
                super.replace(offset, length, text, attributes);
              }
          }
      }
  }
