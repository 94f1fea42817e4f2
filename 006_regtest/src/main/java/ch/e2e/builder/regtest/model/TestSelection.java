/*
 * Holds an ordered list of testables that can itself act as a single testable and as a node of the
 * test tree. run(TestResult) runs the members in list order and checks a cancel flag before each
 * one. cancel() forwards to the member currently running and sets that flag. run() clears the
 * flag, wraps the selection in a TestUnit and hands it to a JUnitTest. The tree methods map
 * straight onto the list, and the selection has no parent, log file, id or properties.
 */
package ch.e2e.builder.regtest.model;

import ch.e2e.builder.regtest.testsuite.JUnitTest;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.TestLogfile;
import ch.e2e.test.Testable;
import ch.e2e.test.junit.TestUnit;

import java.util.ArrayList;
import java.util.Map;

import junit.framework.TestResult;

/**
 * This class holds a selection of {@link Testable}. It is used to execute
 * multiple Testcases/TestSuites at once.
 */
@SuppressWarnings("serial")
public class TestSelection extends ArrayList<Testable> implements Testable, TreePathElement<Testable> {

    /**
     * Set by cancel() and checked before each member in run(TestResult). Only run() clears it, so
     * after a cancel a direct call to run(TestResult) starts no member.
     */
    private boolean cancel;
    /**
     * The member that is running or ran last; cancel() forwards to it so that a member in progress
     * can stop as well.
     */
    private Testable runningTest;

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.regtest.model.TreePathElement#getChild(int)
     */
    @Override
    public Testable getChild(int index) {
        return get(index);
    }

    public int getChildCount() {
        return size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.regtest.model.TreePathElement#getIndexOfChild(java.lang.Object)
     */
    @Override
    public int getIndexOfChild(Testable child) {
        return indexOf(child);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.regtest.model.TreePathElement#isLeaf()
     */
    @Override
    public boolean isLeaf() {
        // An empty selection counts as a leaf in the tree.
        return size() == 0;
    }

    public int getType() {
        return 0;
    }

    /**
     * @return the name of this selection
     */
    @Override
    public String toString() {
        return getName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#countTestCases()
     */
    @Override
    public int countTestCases() {
        // Sums the members' own counts, so nested suites add all their testcases; an empty
        // selection gives 0.
        int testCount = 0;
        for (Testable test : this) {
            testCount += test.countTestCases();
        }
        return testCount;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#run(junit.framework.TestResult)
     */
    @Override
    public void run(TestResult result) {
        // The flag is read only between members; a member that is already running stops only
        // through the cancel() forwarded to runningTest.
        for (int i = 0; i < size() && !cancel; i++) {
            runningTest = get(i);
            runningTest.run(result);
        }
    }

    /**
     * Runs all tests of this selection; any error is ignored.
     */
    public void run() {
        try {
            // Clears the flag so that a selection cancelled earlier can run again.
            cancel = false;
            JUnitTest test = new JUnitTest();
            TestUnit testUnit = new TestUnit();
            // The whole selection is added as one test of the unit, which is then passed to
            // JUnitTest.doTest.
            testUnit.addTest(this);
            test.doTest(testUnit);
        } catch (Throwable e) {
        }
    }

    public void deleteLogfile() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#getLogfile()
     */
    @Override
    public TestLogfile getLogfile() {
        return null;
    }

    public void setLogfile(TestLogfile logfile) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#getParent()
     */
    @Override
    public Testable getParent() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#setParent(ch.e2e.test.E2ETestSuite)
     */
    @Override
    public void setParent(E2ETestSuite parent) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#getName()
     */
    @Override
    public String getName() {
        return "Test Selection";
    }

    public String getId() {
        return null;
    }

    public Map<String, String> getProperties() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#isInLibrary()
     */
    @Override
    public boolean isInLibrary() {
        return false;
    }

    public void setInLibrary(boolean inLibrary) {
    }

    public void clean() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.test.Testable#cancel()
     */
    @Override
    public void cancel() {
        // Forwards to the running member first, then sets the flag so that no further member
        // starts.
        if (runningTest != null)
            runningTest.cancel();
        cancel = true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public TestSelection clone() {
        // super.clone() serves only as a shallow copy of the elements. A new TestSelection is
        // filled from it, so the copy starts with cancel false and no running test instead of the
        // source's state.
        @SuppressWarnings("unchecked")
        ArrayList<Testable> clone = (ArrayList<Testable>) super.clone();
        TestSelection result = new TestSelection();
        result.addAll(clone);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.regtest.model.TreePathElement#getTreeParent()
     */
    @Override
    public Object getTreeParent() {
        // getParent always returns null, so a selection is always a root of the tree.
        return getParent();
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.e2e.builder.regtest.model.TreePathElement#isDescendant(ch.e2e.builder.regtest.model.TreePathElement)
     */
    @Override
    public boolean isDescendant(TreePathElement element) {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

}
