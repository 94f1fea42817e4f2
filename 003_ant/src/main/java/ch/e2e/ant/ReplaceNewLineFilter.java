package ch.e2e.ant;

import java.io.IOException;
import java.io.Reader;

import org.apache.tools.ant.filters.BaseParamFilterReader;
import org.apache.tools.ant.types.Parameter;

/**
 * A filter class replacing all newlines with any other character or
 * removing the newlines.
 *
 */
public class ReplaceNewLineFilter extends BaseParamFilterReader {

    /**
     * A single character (LineFeed or CarriageReturn) which defines the
     * character to replace. If == -1 then all newline characters will
     * be replaced. Otherwise only this single character.
     */
    private int newLineCharacter = -1;

    /**
     * The save queued Data if more than one character needs to be
     * returned to the stream.
     */
    private String queuedData;

    /**
     * The String to replace the newline with.
     */
    private String replace = " ";

    /**
     * Constructor for ReplaceNewLineFilter.
     *
     * @param in The input Reader.
     */
    public ReplaceNewLineFilter(final Reader in) {
        super(in);
    }

    /**
     * Returns the next character in the filtered stream. Newline
     * characters are replaced by the replace string; otherwise the
     * next character from the underlying stream is read and returned.
     *
     * @return the next character in the resulting stream, or -1
     * if the end of the resulting stream has been reached
     * @exception IOException if the underlying stream throws an IOException
     * during reading
     */
    public final int read() throws IOException {
        int c;

        // Parameters are read on the first read, once Ant has attached them to the filter.
        if (!getInitialized()) {
            initialize();
            setInitialized(true);
        }

        // The rest of a multi-character replacement is returned first, one character per call.
        if (queuedData != null && queuedData.length() > 0) {
            final int ch1 = queuedData.charAt(0);
            if (queuedData.length() > 1) {
                queuedData = queuedData.substring(1);
            } else {
                queuedData = null;
            }
            return ch1;
        }

        c = in.read();

        // newLineCharacter remembers the line-end character just replaced, so a CR LF or LF CR
        // pair yields one replacement: "a\r\nb" becomes "a b".
        if (c == '\n' || c == '\r') {
            // found newline character
            if (newLineCharacter != -1 && c != newLineCharacter) {
                // The second character of a pair is skipped; the same character twice ("\n\n")
                // counts as two line breaks.
                return read();
            } else {
                newLineCharacter = c;
                if (replace.length() == 1) {
                    return replace.charAt(0);
                } else if (replace.length() == 0) {
                    // An empty replacement removes line breaks entirely.
                    return read();
                } else {
                    // Longer replacements return the first character now and queue the rest.
                    queuedData = replace.substring(1);
                    return (replace.charAt(0));
                }
            }
        } else {
            // Any other character ends a pair, so the next line end is replaced again.
            newLineCharacter = -1;
            return c;
        }
    }

    /**
     * Method for initializing the state of the filter by reading the
     * parameters the task has been called with.
     */
    private void initialize() {
        final Parameter[] params = getParameters();
        if (params.length > 0) {
            // Only a first parameter named "replace" is honoured; otherwise a single space is
            // used.
            if (params[0].getName().equals("replace")) {
                replace = params[0].getValue();
            }
        }
    }
}
