/*
 * Holds one folder of the testcase tree. Children live in a TreeMap keyed by name, so iteration,
 * getChild and getIndexOfChild all follow the names' natural String order, and adding a child also
 * points its parent back here. getContainer makes sub-folders on demand, and hasExecutedTestcases
 * walks the subtree depth-first. Index-based tree access copies the values into a new list on
 * every call.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A folder of the testcase tree. The children are kept sorted by name.
 */
public class TestcaseContainer implements TestcaseObject, TreeObject {

    private final String name;
    private final int type;
    /**
     * Keyed by child name, so a second child with the same name replaces the first. The order is
     * case-sensitive, so "B" sorts before "a".
     */
    private final Map<String, TestcaseObject> children = new TreeMap<>();
    private TestcaseContainer parent;

    public TestcaseContainer(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public TestcaseContainer getParent() {
        return parent;
    }

    public TreeObject getTreeParent() {
        return parent;
    }

    void setParent(TestcaseContainer parent) {
        this.parent = parent;
    }

    public Map<String, TestcaseObject> getChildren() {
        return children;
    }

    /**
     * The children in tree order.
     */
    public Collection<TestcaseObject> getChildCollection() {
        return children.values();
    }

    public void add(TestcaseObject child) {
        // Children that are neither folders nor testcases are stored without a parent link.
        children.put(child.getName(), child);
        if (child instanceof TestcaseContainer) {
            ((TestcaseContainer) child).setParent(this);
        } else if (child instanceof Testcase) {
            ((Testcase) child).setParent(this);
        }
    }

    public boolean exists(String childName) {
        return children.containsKey(childName);
    }

    /**
     * Returns the child folder of the name; a missing one is created when create is true,
     * otherwise null is returned.
     */
    public TestcaseContainer getContainer(String containerName, boolean create, int containerType) {
        // If the name belongs to a testcase rather than a folder, the cast below fails with
        // ClassCastException, so callers must keep folder and testcase names apart.
        TestcaseObject result = children.get(containerName);
        if (result == null && create) {
            result = new TestcaseContainer(containerName, containerType);
            add(result);
        }
        return (TestcaseContainer) result;
    }

    /**
     * True if a testcase somewhere below has been run.
     */
    public boolean hasExecutedTestcases() {
        for (TestcaseObject child : getChildCollection()) {
            // A testcase counts once its status is anything but STATUS_NOT_RUN, and a folder
            // counts if any testcase beneath it does. The search stops at the first hit.
            if (child instanceof Testcase ? ((Testcase) child).getStatus() != Testcase.STATUS_NOT_RUN
                    : child instanceof TestcaseContainer && ((TestcaseContainer) child).hasExecutedTestcases()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the testcase's files and removes it from this folder.
     */
    public void delete(Testcase testcase) throws FilesNotDeletedException {
        // Removed from the map first, so the testcase leaves the tree even if deleting its files
        // then throws FilesNotDeletedException.
        children.remove(testcase.getName());
        getChildCollection().remove(testcase);
        testcase.delete();
    }

    public void clear() {
        children.clear();
    }

    public Object getChild(int index) {
        // Copies all children into a new list on each call; index 0 is the child with the lowest
        // name.
        return new ArrayList<>(getChildCollection()).get(index);
    }

    public int getChildCount() {
        return getChildCollection().size();
    }

    public int getIndexOfChild(Object child) {
        return new ArrayList<>(getChildCollection()).indexOf(child);
    }

    public boolean isLeaf() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
