package ch.e2e.test.junit;

/**
 * What a tree view of a test run needs.
 */
public interface TreeTestRunContext {

    public TestUnit getTreeRoot();

    public void testSelected(Object test);
}
