/*
 * Leaf tree node (type 9, no children) for one log file of a trace folder. getData rereads the
 * file as UTF-8 on every call. Instances are equal when they have the same class and the same
 * file, so the fresh objects Testcase builds on every child lookup can be found again.
 */
package ch.e2e.builder.trace.testcase;

import java.io.File;

/**
 * A log of the last run of a testcase (type 9).
 */
public abstract class LogFile implements TestcaseObject {

    private final Testcase parent;
    private final File logFile;

    protected LogFile(Testcase parent, File logFile) {
        this.parent = parent;
        this.logFile = logFile;
    }

    public File getLogFile() {
        return logFile;
    }

    public boolean exists() {
        return logFile.exists();
    }

    public Testcase getParent() {
        return parent;
    }

    /**
     * The whole log; empty if it cannot be read.
     */
    public String getData() {
        String data = Testcase.readFile(logFile);
        // readFile gives null for a missing or unreadable file, and an empty string is returned
        // instead.
        return data == null ? "" : data;
    }

    public String getName() {
        return logFile.getName();
    }

    public int getType() {
        return 9;
    }

    public Object getChild(int index) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public int getIndexOfChild(Object child) {
        return -1;
    }

    public boolean isLeaf() {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing classes keeps a request log and a response log apart even if they name the
        // same file.
        return obj != null && obj.getClass() == getClass() && logFile.equals(((LogFile) obj).logFile);
    }

    @Override
    public int hashCode() {
        return logFile.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
