/*
 * Exposes a test suite's property list as a tree node whose children are the properties in list
 * order; the given list is copied into this one by the ArrayList constructor.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.swing.TreeObject;
import ch.e2e.test.TestSuiteProperty;

import java.util.ArrayList;

public class TestSuiteProperties extends ArrayList<TestSuiteProperty> implements TreeObject {
    
    public TestSuiteProperties(ArrayList<TestSuiteProperty> properties) {
        super(properties);
    }                

    public Object getChild(int index) {
        return get(index);
    }

    public int getChildCount() {
        return size();
    }

    public int getIndexOfChild(Object child) {
        return indexOf(child);
    }

    @Override
    public boolean isLeaf() {
        // Empty property lists are shown as leaves.
        return size() == 0;
    }

    public int getType() {
        return 0;
    }

    @Override
    public String toString() {
        return "Properties";
    }
}
