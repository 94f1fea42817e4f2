package ch.e2e.builder.trace.gui.uml;

import java.io.File;

/**
 * An exception that is thrown when we try to reload a corrupt state chart or activity
 */
public class UmlGraphFileCorruptException extends Exception {

    /**
     * The file of the state chart or activity
     */
    private File file;
    
    /**
     * Creates a new UmlGraphFileCorruptException
     * @param file The file of the state chart or activity
     */
    public UmlGraphFileCorruptException(File file) {
        // The file is stored as given; it may be null.
        this.file = file;
    }

    /**
     * Returns the file of the corrupt state chart or activity
     * @return The file of the corrupt state chart or activity
     */
    public File getFile() {
        // Returns the file passed to the constructor.
        return file;
    }
}
