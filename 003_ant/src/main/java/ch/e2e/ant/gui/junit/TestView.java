package ch.e2e.ant.gui.junit;

import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.test.TestSelectedEvent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel showing progress, counters, run-view tabs and failure details. All parts follow the test
 * carried by a TestSelectedEvent.
 */
public class TestView
    extends JPanel
    implements EventExecuter
{
    // UI objects
    private JTabbedPane testViewTab;
    private FailureDetailView failureView;
    private JUnitStatusLine statusLine;
    private JUnitProgressBar progressIndicator;
    private CounterPanel counterPanel;
    private JUnitFailureRunView failureRunView;
    private JUnitHierarchyRunView hierarchyRunView;

    /**
     * Constructor for the TestView object
     */
    public TestView() {
        // The GUI is built before registering, so every field is set when the first event arrives.
        super(new GridBagLayout());
        createGui();

        // Register the view with the event controller
        EventController.register(this, TestSelectedEvent.class);
    }

    /**
     * Event handler for the view.
     */
    public void execute(EventObject event) {

        // Events may arrive off the Swing thread, so all component updates are queued onto the
        // event dispatch thread. Only the first test of the event is used, and an empty list
        // throws inside run().
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() {
                failureView.testSelected(((TestSelectedEvent) event)
                    .getTests()
                    .get(0));
                statusLine.testSelected(((TestSelectedEvent) event)
                    .getTests()
                    .get(0));
                progressIndicator.testSelected(((TestSelectedEvent) event)
                    .getTests()
                    .get(0));
                counterPanel.testSelected(((TestSelectedEvent) event)
                    .getTests()
                    .get(0));
                failureRunView.testSelected(((TestSelectedEvent) event)
                    .getTests()
                    .get(0));
                hierarchyRunView.testSelected(((TestSelectedEvent) event)
                    .getTests()
                    .get(0));
                // The whole panel is refreshed once, after every part has taken the new test.
                SwingUtilities.updateComponentTreeUI(TestView.this);
            }
        });
    }

    /**
     * Creates the user interface components
     */
    private void createGui() {
        // The top of the view for the progress
        JLabel progressLabel = new JLabel("Test progress ...");
        progressIndicator = new JUnitProgressBar();
        counterPanel = new CounterPanel();

        // The upper view
        testViewTab = createTestRunViews();

        // The lower view
        failureView = new FailureDetailView();
        JScrollPane tracePane =
            new JScrollPane(
                failureView.getComponent(),
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // The status line at the bottom of the view
        statusLine = new JUnitStatusLine(380);

        // Create the constraints
        GridBagConstraints c = new GridBagConstraints();
        // Each component fills its own row and stretches only horizontally.
        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 3, 5, 3);

        // Add the various components
        add(progressLabel, c);
        add(progressIndicator, c);
        add(counterPanel, c);
        add(new JSeparator(), c);
        add(new JLabel("Results:"), c);

        // Create the splitter.
        JSplitPane splitter =
            new JSplitPane(JSplitPane.VERTICAL_SPLIT, testViewTab, tracePane);
        // Only the splitter gets vertical weight, so it takes all extra height.
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1.0;
        add(splitter, c);

        // Add the status at the very bottom.
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 3, 0, 3);
        add(statusLine, c);
    }

    /**
     * Creates the various run views and returns a tabbed pane containing these
     * views.
     * 
     * @return JTabbedPane with run views.
     */
    private JTabbedPane createTestRunViews() {
        JTabbedPane runViewPane = new JTabbedPane(JTabbedPane.BOTTOM);

        // Add the views to the tabbed pane.
        failureRunView = new JUnitFailureRunView();
        // Tab order follows the order of the addTab calls, so failures come first and the
        // hierarchy second.
        failureRunView.addTab(runViewPane);

        hierarchyRunView = new JUnitHierarchyRunView();
        hierarchyRunView.addTab(runViewPane);

        // Add listeners so that the failure view is properly updated.
        runViewPane.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e) {
                testViewChanged();
            }
        });

        return runViewPane;
    }

    /**
     * Empties the failure view and activates the run view of the selected tab.
     */
    private void testViewChanged() {
        // Details are cleared on every tab switch so they never show a failure picked in the other
        // tab.
        failureView.clear();

        // A tab that is not a JScrollPane is skipped. A scroll pane whose view is not a
        // TestRunView throws ClassCastException.
        if (testViewTab.getSelectedComponent() instanceof JScrollPane) {
            TestRunView view =
                (TestRunView) ((JScrollPane) testViewTab.getSelectedComponent())
                    .getViewport()
                    .getView();
            view.activate();
        }
    }

    /**
     * Clears the test elements from this view.
     */
    public void clear() {
        // Remove any failures from the failure view.
        failureView.clear();

        // Clear the views
        failureRunView.clear();
        hierarchyRunView.clear();

        // Reset the status counters.
        statusLine.clear();
        progressIndicator.reset();
        counterPanel.reset();
    }
}
