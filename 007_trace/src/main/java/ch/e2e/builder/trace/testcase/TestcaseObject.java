package ch.e2e.builder.trace.testcase;

/**
 * A node of the testcase tree: folders, testcases and log files.
 */
public interface TestcaseObject extends ch.e2e.swing.TreeObject<Object> {

    String getName();

}
