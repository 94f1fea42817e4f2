package ch.e2e.builder.base.io;

import java.io.File;

/**
 * A filter for the file choosers of FileService that can also list files
 * (java.io.FileFilter). The default extension is appended to a saved file name without one.
 */
public abstract class E2EFileFilter extends javax.swing.filechooser.FileFilter implements java.io.FileFilter {

    @Override
    public abstract boolean accept(File file);

    @Override
    public abstract String getDescription();

    /**
     * The extension without the dot.
     */
    public abstract String getDefaultExtension();

}
