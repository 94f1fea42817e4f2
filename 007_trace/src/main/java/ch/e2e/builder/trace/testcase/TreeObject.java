package ch.e2e.builder.trace.testcase;

/**
 * An object below a testcase that knows the node it hangs on.
 */
public interface TreeObject {

    TreeObject getTreeParent();

}
