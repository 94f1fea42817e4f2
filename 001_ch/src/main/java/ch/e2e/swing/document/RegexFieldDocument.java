package ch.e2e.swing.document;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document refusing every insert after which the text would no longer fit the regular
 * expression. A text fits when it matches or when typing on could still make it match, so a
 * field for <code>[0-9]{4}</code> takes "12" on the way to "1234" but never "12a".
 */
public class RegexFieldDocument extends PlainDocument
  {
    private Pattern pattern;

    /**
     * Sets the regular expression; null accepts any text. The text already in the document stays.
     */
    public void setPattern(String pattern)
      {
        this.pattern = pattern == null ? null : Pattern.compile(pattern);
      }

    public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
      {
        if (text == null || accepts(offset, 0, text))
          {
            super.insertString(offset, text, attributes);
          }
      }

    /**
     * Checked here as well, since a refused insert must not remove the text it replaces.
     */
    public void replace(int offset, int length, String text, AttributeSet attributes) throws BadLocationException
      {
        if (text == null || accepts(offset, length, text))
          {
            super.replace(offset, length, text, attributes);
          }
      }

    /**
     * Tells whether the text with length characters at offset replaced by text fits the pattern.
     */
    private boolean accepts(int offset, int length, String text) throws BadLocationException
      {
        boolean result = true;
        if (pattern != null)
          {
            String current = getText(0, getLength());
            String changed = current.substring(0, offset) + text + current.substring(offset + length);
            Matcher matcher = pattern.matcher(changed);
            // hitEnd: the match failed only because the input ended, more typing may still match
            result = matcher.matches() || matcher.hitEnd();
          }
        return result;
      }
  }
