/*
 * Declares the node shared by suites and testcases in the test tree, combining a JUnit Test with
 * parent links, properties, a log file, library membership, cleaning, cancelling and cloning. Only
 * a suite can be set as parent.
 */
package ch.e2e.test;

import java.util.Map;

import junit.framework.Test;

/**
 * A node of the test tree: a test suite or a test case.
 */
public interface Testable extends Test, Cloneable {

    public String getName();

    public String getId();

    public Testable getParent();

    public void setParent(E2ETestSuite parent);

    public Map<String, String> getProperties();

    public boolean isInLibrary();

    public void setInLibrary(boolean inLibrary);

    public TestLogfile getLogfile();

    public void setLogfile(TestLogfile logfile);

    public void deleteLogfile();

    public void clean();

    public void cancel();

    public boolean canWrite();

    public Testable clone() throws CloneNotSupportedException;
}
