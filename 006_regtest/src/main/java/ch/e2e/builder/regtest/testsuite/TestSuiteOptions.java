/*
 * Tree node listing a test suite's option containers, one child per test type. The map is kept by
 * reference and its keys are copied into a sorted set, which fixes the child order; put and remove
 * update both, so changes should go through them to keep key set and map in step.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.model.TreePathElement;
import ch.e2e.test.OptionContainer;
import ch.e2e.test.TestType;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TestSuiteOptions implements TreePathElement {

    public static final int TESTSUITE_OPTIONS = 500;
    private TreeTestSuite parent;
    private Map<TestType, OptionContainer> options;
    private Set<TestType> keys;

    public TestSuiteOptions(TreeTestSuite parent, Map<TestType, OptionContainer> options) {
        this.parent = parent;
        this.options = options;
        // TreeSet sorts the keys by their natural order, so getChild indexes follow that order
        // rather than the map's.
        this.keys = new TreeSet<>(options.keySet());
    }

    public TreeTestSuite getParent() {
        return parent;
    }

    public Set<TestType> getKeys() {
        return keys;
    }

    public int size() {
        return keys.size();
    }

    public OptionContainer get(TestType key) {
        return options.get(key);
    }

    public void put(TestType key, OptionContainer value) {
        keys.add(key);
        options.put(key, value);
    }

    public void remove(OptionContainer optionContainer) {
        // Removal goes by the container's own type, so a container stored under a different key is
        // not removed.
        keys.remove(optionContainer.getType());
        options.remove(optionContainer.getType());
    }

    public Object getChild(int index) {
        // The index selects the key in sorted order, e.g. index 1 is the second smallest TestType;
        // an index beyond the key count throws.
        return options.get(keys.toArray(new TestType[keys.size()])[index]);
    }

    public int getChildCount() {
        return keys.size();
    }

    public int getIndexOfChild(Object child) {
        return 0;
    }

    @Override
    public boolean isLeaf() {
        return options.size() == 0;
    }

    public int getType() {
        return TESTSUITE_OPTIONS;
    }

    @Override
    public Object getTreeParent() {
        return getParent();
    }

    @Override
    public boolean isDescendant(TreePathElement element) {
        // Walks up the tree parents of the given element and reports true when this node is found
        // among them, i.e. when the element lies below it; null yields false.
        if (element != null) {
            Object parent = element.getTreeParent();
            while (parent instanceof TreePathElement) {
                if (equals(parent)) {
                    return true;
                }
                parent = ((TreePathElement) parent).getTreeParent();
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Options";
    }
}
