package ch.e2e.builder.trace.gui.uml;

import java.io.InputStream;

/**
 * An exception that could be thrown when instantiating a layout
 */
public class UmlGraphLayoutCorruptException extends Exception {

    /**
     * The inputStream with the layout file
     */
    private InputStream in;

    /**
     * Creates a new UmlGraphLayoutCorruptException
     * @param in The inputStram
     */
    public UmlGraphLayoutCorruptException(InputStream in) {

        // Only a reference is kept. The stream is neither read nor closed here, so its opener
        // still closes it.
        this.in = in;
    }

    /**
     * Returns the input stream
     * @return The input stream
     */
    public InputStream getInputStream() {
        return in;
    }
}
