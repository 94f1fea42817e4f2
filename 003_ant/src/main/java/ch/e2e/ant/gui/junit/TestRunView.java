/*
 * A test run view that can be activated, cleared and added as a tab.
 */
package ch.e2e.ant.gui.junit;

import javax.swing.JTabbedPane;

public interface TestRunView
{
    void activate();

    void clear();

    void addTab(JTabbedPane tabbedPane);
}
