package ch.e2e.ant.gui.junit;

import ch.e2e.resource.Properties;
import ch.e2e.swing.model.AbstractTreeModel;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.junit.TestUnit;

import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * A tree model over a TestUnit root. The root's children are E2ETestSuite objects, each TestSuite
 * lists its tests, and every other node is a leaf.
 */
public class JUnitTestTreeModel
    extends AbstractTreeModel
{
    // The types
    private static final int TYPE_TESTSUITE = 0;
    /**
     * A Test that has not been run matches none of these; getType returns -1 for it and
     * getTypeIcon hands that to the superclass.
     */
    private static final int TYPE_TESTPASSED = 1;
    private static final int TYPE_TESTFAILURE = 2;
    private static final int TYPE_TESTERROR = 3;

    // The icons
    private Icon errorIcon;
    private Icon okIcon;
    private Icon failureIcon;
    private Icon testsuiteIcon;

    // The testunit root
    private TestUnit root;

    public JUnitTestTreeModel(TestUnit root) {
        super(new Properties());
        this.root = root;
        loadIcons();
    }

    public TestUnit getRoot() {
        return root;
    }

    /**
     * Set the root testunit.
     * 
     * @param root
     *            The new root value.
     */
    public void setRoot(TestUnit root) {
        this.root = root;
        // Listeners must be told, or a tree showing this model keeps the old rows.
        fireRootChanged();
    }

    /**
     * Returns the child of the parent at the specified index in the parent's
     * child array.
     * 
     * @param parent
     *            the parent node
     * @param index
     *            the index of the desired child
     * @return the child of the parent at the specified index
     */
    public Object getChild(Object parent, int index) {
        // A parent that is neither the root nor a TestSuite has no children, so this stays null.
        Object result = null;

        // The root is matched by equals before the TestSuite check, so root children always come
        // from the TestUnit list.
        if (parent.equals(root)) {
            result = root.get(index);
        }
        else if (parent instanceof TestSuite) {
            TestSuite suite = (TestSuite) parent;
            result = suite.testAt(index);
        }

        return result;
    }

    /**
     * Returns the number of children of this node.
     * 
     * @param parent
     *            the parent node
     * @return the number of children of this node
     */
    public int getChildCount(Object parent) {
        int childCount = 0;

        if (parent.equals(root)) {
            childCount = root.size();
        }
        else if (parent instanceof TestSuite) {
            TestSuite suite = (TestSuite) parent;
            childCount = suite.testCount();
        }

        return childCount;
    }

    /**
     * Returns the index of the node that is a child of this node, or -1 if the
     * node is not a child of this node.
     * 
     * @param parent
     *            the parent node
     * @param child
     *            the child node
     * @return the index of the node that is a child of this node, or -1 if the
     *         node is not a child of this node
     */
    public int getIndexOfChild(Object parent, Object child) {
        int index = -1;

        if (parent.equals(root)) {
            // This cast means every child of the root must be an E2ETestSuite; any other object
            // throws ClassCastException.
            index = root.indexOf((E2ETestSuite) child);
        }
        else if (parent instanceof TestSuite) {
            TestSuite suite = (TestSuite) parent;
            // Find the index of the child.
            int i = 0;
            // The loop stops at the first match, so a test listed twice reports its first
            // position. An absent child gives -1.
            for (Enumeration e = suite.tests(); index == -1
                && e.hasMoreElements(); i++) {
                if (child.equals(e.nextElement())) {
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Returns whether or not this node is a leaf.
     * 
     * @param node
     *            the node
     * @return whether or not this node is a leaf
     */
    public boolean isLeaf(Object node) {
        boolean result;

        if (node.equals(root)) {
            // An empty root counts as a leaf.
            result = root.size() == 0;
        }
        else {
            // Any TestSuite is a branch, even one with zero tests.
            result = !(node instanceof TestSuite);
        }

        return result;
    }

    /**
     * Messaged when the user has altered the value for the item identified by
     * path to newValue. If newValue signifies a truly new value the model
     * should post a treeNodesChanged event.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        System.out
            .println("TreeModel.valueForPathChanged: not implemented");
    }

    //
    // AbstractTreeModel implementation
    //

    public int getType(Object value) {
        // Failure is checked before error, and both before wasRun, so a failed test never shows as
        // passed.
        int result = -1;

        if (value instanceof TestSuite) {
            result = TYPE_TESTSUITE;
        }
        else if (value instanceof Test) {
            Test test = (Test) value;
            // Status comes from the current root, so after setRoot the same Test can change type.
            if (root.isFailure(test)) {
                result = TYPE_TESTFAILURE;
            }
            else if (root.isError(test)) {
                result = TYPE_TESTERROR;
            }
            else if (root.wasRun(test)) {
                result = TYPE_TESTPASSED;
            }
        }
        else {
            result = super.getType(value);
        }

        return result;
    }

    public Icon getTypeIcon(
        int type,
        boolean leaf,
        boolean expanded,
        boolean selected) {
        Icon result;

        switch (type) {
            case TYPE_TESTSUITE: {
                result = testsuiteIcon;
                break;
            }

            case TYPE_TESTPASSED: {
                result = okIcon;
                break;
            }

            case TYPE_TESTFAILURE: {
                result = failureIcon;
                break;
            }

            case TYPE_TESTERROR: {
                result = errorIcon;
                break;
            }

            default:
                result =
                    super.getTypeIcon(type, leaf, expanded, selected);
        }

        return result;
    }

    public String getTypeString(int type) {
        return null;
    }

    public String getTooltip(Object value) {
        String result;

        if (value instanceof TestSuite) {
            result = super.getTooltip(value);
        }
        else if (value instanceof Test) {
            Test t = (Test) value;
            // A test that has not been run gets its plain toString as the tooltip, with no status
            // suffix.
            String s = "";
            if (root.isFailure(t)) {
                s = " - Failed";
            }
            else if (root.isError(t)) {
                s = " - Error";
            }
            else if (root.wasRun(t)) {
                s = " - Passed";
            }
            result = value.toString() + s;
        }
        else {
            result = super.getTooltip(value);
        }

        return result;
    }

    public JPopupMenu getPopupMenu(TreePath[] paths) {
        return super.getPopupMenu(paths);
    }

    /**
     * Load the icons.
     */
    private void loadIcons() {
        // These are the same image paths the cell renderer loads, so both show identical icons.
        errorIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/error.gif", true);
        okIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/ok.gif", true);
        failureIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/failure.gif", true);
        testsuiteIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/testunit.gif", true);
    }
}
