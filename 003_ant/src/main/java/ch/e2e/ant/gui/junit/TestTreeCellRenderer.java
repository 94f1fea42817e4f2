/*
 * Draws each node with its name cut before the first parenthesis. When the tree uses a
 * JUnitTestTreeModel, it takes the node's icon and tooltip from the results recorded in the
 * model's root TestUnit. Suites get the suite icon. Plain tests get a failure, error or passed
 * icon with a matching tooltip suffix, or keep the default icon when no result applies.
 */
package ch.e2e.ant.gui.junit;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

import junit.framework.Test;
import junit.framework.TestSuite;

/**
 * A tree cell renderer for JUnit tests.
 * 
 */
public class TestTreeCellRenderer
    extends DefaultTreeCellRenderer
{
    /**
     * Only the three result icons are checked for null before use; a null icon leaves the
     * superclass's default icon in place.
     */
    private Icon errorIcon;
    private Icon okIcon;
    private Icon failureIcon;
    private Icon testunitIcon;

    public TestTreeCellRenderer() {
        loadIcons();
    }

    /**
     * Loads the icons.
     */
    private void loadIcons() {
        errorIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/error.gif", true);
        okIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/ok.gif", true);
        failureIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/failure.gif", true);
        testunitIcon =
            ch.e2e.resource.ImageLoader
                .loadIcon("ch/e2e/gui/junit/testunit.gif", true);
    }

    /**
     * Inspect the value parameter and return it's string representation with
     * any parenthesis stripped off.
     * 
     * @param o
     *            The value to be converted
     * @return the string representation with any parenthesis stripped.
     */
    private String stripParenthesis(Object o) {
        String text = o.toString();

        int pos = text.indexOf('(');
        // pos is -1 when there is no parenthesis and 0 when the text starts with one, and both
        // cases return the text whole, so "(x)" is never cut to an empty string. For example,
        // "testAdd(MathTest)" gives "testAdd".
        if (pos < 1) {
            return text;
        }

        // Return stripped string
        return text.substring(0, pos);
    }

    /**
     * @see DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     *      Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus) {
        // The superclass sets the default text, icon and selection colours and returns this
        // renderer, so c and the setText and setIcon calls below act on the same component.
        Component c =
            super.getTreeCellRendererComponent(
                tree,
                value,
                sel,
                expanded,
                leaf,
                row,
                hasFocus);

        setText(stripParenthesis(value));

        // Set the correct icon and tooltip for the value.
        TreeModel model = tree.getModel();
        if (model instanceof JUnitTestTreeModel) {
            JUnitTestTreeModel testModel = (JUnitTestTreeModel) model;

            // Load the appropriate icon.
            if (value instanceof TestSuite) {
                // This is checked before the Test branch because a TestSuite is itself a Test.
                setIcon(testunitIcon);
            }
            else if (value instanceof Test) {
                Test t = (Test) value;
                String s = "";
                // A failure takes precedence over an error, and both take precedence over passed.
                // A test that matches none of them keeps the default icon and an empty suffix.
                if (testModel.getRoot().isFailure(t)) {
                    if (failureIcon != null) {
                        setIcon(failureIcon);
                    }
                    s = " - Failed";
                }
                else if (testModel.getRoot().isError(t)) {
                    if (errorIcon != null) {
                        setIcon(errorIcon);
                    }
                    s = " - Error";
                }
                else if (testModel.getRoot().wasRun(t)) {
                    if (okIcon != null) {
                        setIcon(okIcon);
                    }
                    s = " - Passed";
                }

                // The tooltip is the stripped name plus the suffix, for example "testAdd -
                // Failed".
                if (c instanceof JComponent) {
                    ((JComponent) c).setToolTipText(getText() + s);
                }
            }
        }

        return c;
    }
}
