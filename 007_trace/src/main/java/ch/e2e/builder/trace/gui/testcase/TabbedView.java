package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.trace.testcase.Testcase;

/**
 * Base interface for all tabbed views.
 */
public interface TabbedView {

    /**
     * Returns the data that should be printed.
     *
     * @return the data that should be printed.
     */
    Object getPrintableObject();

    /**
     * Sets the testcase.
     *
     * @param testcase The testcase or <code>null</code> if no testcase is
     *                 selected.
     */
    void setTestcase(Testcase testcase);

    /**
     * Sets whether or not this component is selected. Refreshes the information if
     * and only if <code>selected</code> is true.
     *
     * @param selected true if the component should be selected.
     */
    void setSelected(boolean selected);

    /**
     * Refreshes this component. Refreshes only if the component is currently selected.
     */
    void refresh();

    /**
     * Sets the root of this TabbedView.
     *
     * @param root The root object.
     */
    void setRoot(Object root);
}
