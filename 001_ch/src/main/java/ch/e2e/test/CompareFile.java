package ch.e2e.test;

import java.io.File;

/**
 * A file or a directory to compare. The text form is "path" or "path|true" for a directory, the
 * form CompareFileOption.createValue reads.
 */
public class CompareFile {
    private File file;
    private boolean directory;

    public CompareFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CompareFile && ((CompareFile) obj).directory == directory
                && (file == null ? ((CompareFile) obj).file == null : file.equals(((CompareFile) obj).file));
    }

    @Override
    public int hashCode() {
        return (file == null ? 0 : file.hashCode()) + (directory ? 1 : 0);
    }

    @Override
    public String toString() {
        return (file == null ? "" : file.getPath()) + (directory ? "|true" : "");
    }
}
