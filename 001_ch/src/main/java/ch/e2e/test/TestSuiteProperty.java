/*
 * A key-value pair shown as a childless leaf in a tree: the child accessors report no children,
 * and getType gives a fixed negative type code. Only the value can be changed after construction.
 */
package ch.e2e.test;

import ch.e2e.swing.TreeObject;

/**
 * A &lt;property&gt; of a test suite, a leaf of the test tree.
 */
public class TestSuiteProperty implements TreeObject {

    public final static int TREE_TYPE_TEST_SUITE_PROPERTY = -501;

    private String key;
    private String value;

    public TestSuiteProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    public int getType() {
        return TREE_TYPE_TEST_SUITE_PROPERTY;
    }

    public String toString() {
        // Example: key a and value b show as "a = b".
        return key + " = " + value;
    }
}
