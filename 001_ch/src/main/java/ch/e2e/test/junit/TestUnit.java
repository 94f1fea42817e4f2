/*
 * A JUnit 3 TestSuite that also keeps its E2ETestSuites in a list of its own, so they can be
 * accessed by index. It records which tests ran, failed or raised errors in three lists that
 * callers fill through the add methods and clear with resetResults. run and runTest remember the
 * current TestResult and Test, so cancel can stop the run. cancel therefore expects run to have
 * been called first.
 */
package ch.e2e.test.junit;

import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.E2ETestcase;
import ch.e2e.test.Testable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

public class TestUnit extends TestSuite {

    private List<E2ETestSuite> testSuites;
    private List<Test> failures = new ArrayList<Test>();
    private List<Test> errors = new ArrayList<Test>();
    private List<Test> runTests = new ArrayList<Test>();
    private TestResult result;
    private Test test;

    public TestUnit() {
        this.testSuites = new ArrayList<E2ETestSuite>();
    }

    public void run(TestResult result) {

        this.result = result;

        super.run(result);
    }

    /**
     * Nested suites and tests report their own counts, so the total counts leaf test cases rather
     * than direct children.
     */
    public int countTestCases() {
        int result = 0;
        Enumeration tests = super.tests();
        while (tests.hasMoreElements()) {
            Object test = tests.nextElement();

            if (test instanceof TestSuite)
                result += ((TestSuite) test).countTestCases();
            else if (test instanceof Test)
                result += ((Test) test).countTestCases();
            else
                result++;
        }
        return result;
    }


    public List<E2ETestSuite> getTestSuites() {
        return testSuites;
    }

    /**
     * Each suite is added both to the list and to the JUnit suite, so index lookups follow the
     * order in which tests are enumerated.
     */
    public void addTestSuite(E2ETestSuite testSuite) {
        testSuites.add(testSuite);
        super.addTest(testSuite);
    }

    public int size() {
        return testSuites.size();
    }

    public E2ETestSuite get(int index) {
        return testSuites.get(index);
    }

    public int indexOf(E2ETestSuite test) {
        return testSuites.indexOf(test);
    }

    public void addFailure(Test t) {
        failures.add(t);
    }

    public void addError(Test t) {
        errors.add(t);
    }

    public void addRunTest(Test t) {
        runTests.add(t);
    }

    /**
     * An E2ETestcase is matched through the object returned by its getTest, not through itself.
     * isError and isFailure use the same rule.
     */
    public boolean wasRun(Test t) {
        boolean result;

        if (t instanceof E2ETestcase)
            result = runTests.contains(((E2ETestcase) t).getTest());
        else
            result = runTests.contains(t);

        return result;
    }

    public boolean isError(Test t) {
        boolean result;

        if (t instanceof E2ETestcase)
            result = errors.contains(((E2ETestcase) t).getTest());
        else
            result = errors.contains(t);

        return result;
    }

    public boolean isFailure(Test t) {
        boolean result;

        if (t instanceof E2ETestcase)
            result = failures.contains(((E2ETestcase) t).getTest());
        else
            result = failures.contains(t);

        return result;
    }

    /**
     * Only the recorded outcomes are cleared; the suites stay.
     */
    public void resetResults() {
        failures.clear();
        runTests.clear();
        errors.clear();
    }

    /**
     * The current test is kept after it finishes, so cancel acts on the last test started.
     */
    public void runTest(Test test, TestResult result) {
        this.test = test;
        super.runTest(test, result);
    }

    /**
     * The Testable is cancelled on a separate thread, so this call does not wait for it.
     * TestResult.stop then asks JUnit to start no further tests.
     */
    public void cancel() {
        if (test != null) {

            if (test instanceof Testable) {
                new Thread(new Runnable() {
                    public void run() {
                        ((Testable) test).cancel();
                    }
                }).start();

            }
        }
        result.stop();
    }

    protected List<Test> getFailures() {
        return failures;
    }

    protected List<Test> getErrors() {
        return errors;
    }

    protected List<Test> getRunTests() {
        return runTests;
    }

}
