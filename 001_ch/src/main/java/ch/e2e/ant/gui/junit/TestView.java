/*
 * Builds a Swing panel that shows a progress label, progress bar, counter panel, a tabbed pair of
 * run views above a scrollable failure detail, and a status line, stacked one per row. It
 * registers with EventController for TestSelectedEvent, and on each such event it passes the first
 * selected test to all six child views on the Swing event thread. Switching run-view tabs clears
 * the failure detail and activates the newly shown view, and clear() resets every child view at
 * once.
 */
package ch.e2e.ant.gui.junit;

import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.test.TestSelectedEvent;
import ch.e2e.test.Testable;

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

public class TestView extends JPanel implements EventExecuter {
    /**
     * Child views are created once in createGui and kept so that execute and clear can reach all
     * of them without searching the component tree.
     */
    private JTabbedPane      testViewTab ;
    private FailureDetailView failureView;
    private JUnitStatusLine statusLine;
    private JUnitProgressBar progressIndicator;
    private CounterPanel counterPanel;
    private JUnitFailureRunView failureRunView;
    private JUnitHierarchyRunView hierarchyRunView;
    
    public TestView() {
        super(new GridBagLayout());
        createGui();
        // Registration happens after createGui so that no event can reach execute before every
        // child view field is assigned.
        EventController.register(this,TestSelectedEvent.class);
    }
    
    public void execute(final EventObject event) {
        // EventController may call execute from any thread, so the view updates are queued onto
        // the Swing event thread with invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            public void run(){
                // The event is cast to TestSelectedEvent without a check, which relies on this
                // panel being registered only for that type; only element 0 of the test list is
                // used, and an empty list would throw here.
                failureView.testSelected((Testable)((TestSelectedEvent)event).getTests().get(0));
                statusLine.testSelected((Testable)((TestSelectedEvent)event).getTests().get(0));
                progressIndicator.testSelected((Testable)((TestSelectedEvent)event).getTests().get(0));
                counterPanel.testSelected((Testable)((TestSelectedEvent)event).getTests().get(0));
                failureRunView.testSelected((Testable)((TestSelectedEvent)event).getTests().get(0));
                hierarchyRunView.testSelected((Testable)((TestSelectedEvent)event).getTests().get(0));
                // After all six views have been updated, the look and feel is reapplied to the
                // whole panel so that every child repaints with its new state.
                SwingUtilities.updateComponentTreeUI(TestView.this);                
            }
        });
    }
    
    private void createGui(){
        final JLabel progressLabel = new JLabel("Test progress ...");
        progressIndicator = new JUnitProgressBar();
        counterPanel = new CounterPanel();
        testViewTab = createTestRunViews();
        failureView = new FailureDetailView();
        final JScrollPane   tracePane = new JScrollPane (failureView.getComponent(),JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        statusLine = new JUnitStatusLine(380);
        GridBagConstraints c = new GridBagConstraints();
        // REMAINDER puts each added component on its own row, and weightx 1.0 with horizontal fill
        // stretches each one to the panel's width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.weighty = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0,3,5,3);
        add(progressLabel,c);
        add(progressIndicator,c);
        add(counterPanel,c);
        add(new JSeparator(),c);
        add(new JLabel("Results:"),c);
        JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, testViewTab,tracePane);
        c.fill = GridBagConstraints.BOTH;
        // Only the splitter gets a vertical weight, so it takes all extra height and the rows
        // above and below keep their preferred height; weighty and fill are set back afterwards
        // for the status line.
        c.weighty = 1.0;  
        add(splitter,c);   
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The last row gets no bottom inset, so the status line sits flush with the panel's lower
        // edge.
        c.insets = new Insets(0,3,0,3);
        add(statusLine,c);
    }
    
    private JTabbedPane createTestRunViews(){
        final JTabbedPane   runViewPane  = new JTabbedPane (JTabbedPane.BOTTOM);
        failureRunView = new JUnitFailureRunView();
        failureRunView.addTab(runViewPane);
        hierarchyRunView = new JUnitHierarchyRunView();
        hierarchyRunView.addTab(runViewPane);
        // A change listener on the tab pane routes each tab switch to testViewChanged.
        runViewPane.addChangeListener (new ChangeListener() {
            public void stateChanged (ChangeEvent e) {
                testViewChanged();
            }
        });
        return runViewPane;
    }
    
    private void testViewChanged(){
        failureView.clear();
        // Only a tab whose component is a JScrollPane is handled, and its viewport view is assumed
        // to be a TestRunView; any other tab just leaves the failure detail cleared.
        if (testViewTab.getSelectedComponent() instanceof JScrollPane){
            TestRunView view = (TestRunView)((JScrollPane)testViewTab.getSelectedComponent()).getViewport().getView();
            view.activate();
        }
    }
    
    /**
     * Resets all six child views directly and does not post an update to the event thread itself.
     */
    public void clear(){
      failureView.clear();
      failureRunView.clear();
      hierarchyRunView.clear();
      statusLine.clear();
      progressIndicator.reset();
      counterPanel.reset();  
    }
}
