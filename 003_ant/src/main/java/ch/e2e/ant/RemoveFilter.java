package ch.e2e.ant;

import java.io.IOException;
import java.io.Reader;

import org.apache.tools.ant.filters.BaseParamFilterReader;
import org.apache.tools.ant.types.Parameter;

/**
 * RemoveFilter is Filter which takes a string and removes
 * it from input if it finds it.
 *
 */
public class RemoveFilter extends BaseParamFilterReader  {
    /**
     * The string to be removed.
     */
    private String remove = "";

    /**
     * The queued data.
     */
    private String queuedData;

    /**
     * Creates an RemoveFilter using the passed in Reader for input.
     *
     * @param in - Reader to read from.
     */
    public RemoveFilter(Reader in) {
        super(in);
    }

    /**
     * Returns the next character in the filtered stream. Occurrences
     * of the string to be removed are skipped; characters of a partial
     * match are returned as they were read.
     *
     * @return the next character in the resulting stream, or -1
     * if the end of the resulting stream has been reached
     * @exception IOException if the underlying stream throws an IOException
     * during reading
     */
    public final int read() throws IOException {
        // Parameters are read on the first read, once Ant has attached them to the filter.
        if (!getInitialized()) {
            initialize();
            setInitialized(true);
        }
        // Characters held back from a failed partial match are returned first, one per call.
        if (queuedData != null && queuedData.length() > 0) {
            int ch1 = queuedData.charAt(0);
            if (queuedData.length() > 1) {
                queuedData = queuedData.substring(1);
            } else {
                queuedData = null;
            }
            return ch1;
        }

        int c = in.read();
        // An empty remove string disables removal, and end of input (-1) can never match the first
        // character.
        if (remove.length() > 0 && remove.charAt(0) == c) {
            int length  = remove.length();
            StringBuffer s = new StringBuffer(length);
            s.append((char)c);
            // Example: removing "abc" from "abx" returns 'a' and queues "bx" for the following
            // calls.
            for (int i = 1; i < length; ++i) {
                c = in.read();
                if (c != -1) {
                    s.append((char)c);
                    if (remove.charAt(i) != c) {
                        queuedData = s.toString().substring(1);
                        return s.charAt(0);
                    }
                } else {
                    queuedData = s.toString().substring(1);
                    return s.charAt(0);
                }
            }
            // A full match is dropped and reading continues, so back-to-back occurrences are each
            // removed.
            return read();
        }
        return c;
    }

    /**
     * Method for initializing the state of the filter by reading the
     * parameters the task has been called with.
     */
    private void initialize() {
        Parameter[] parameters = getParameters();

        if (parameters != null && parameters.length > 0) {
            remove = parameters[0].getValue();
        }
    }
}
