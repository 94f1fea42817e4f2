/*
 * Drives AnalyzerModule on the Swing event thread in the host's order, main panel first and
 * projectOpened after, then finds its JTree, JEditorPane and TestcaseView with find and checks
 * them. The first test adds a tab-separated log, waits for its statistics page and reopens the
 * project to read the log back. The second writes a trace before the module opens and checks that
 * the trace view follows the tree selection.
 */
package ch.e2e.builder.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.analyzer.model.Trace;
import ch.e2e.builder.analyzer.model.TracesRoot;
import ch.e2e.builder.analyzer.model.TransactionLog;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.trace.gui.testcase.TestcaseView;
import ch.e2e.dom.DomUtilities;
import ch.e2e.resource.Properties;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The analyzer module as the host starts it: its view, the project opened, a transaction log
 * added and its statistics shown. Needs a display (Xvfb).
 */
public class AnalyzerModuleTest {

    /**
     * Each test gets its own temporary folder, so project folders are never shared between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth-first search in component order: a matching child wins before anything inside it,
     * other containers are searched recursively, and null comes back when nothing matches.
     */
    private static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            T result = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    @Test
    public void addedTransactionLogIsShownInTheTreeWithItsStatistics() throws Exception {
        File project = folder.newFolder("project");
        File log = folder.newFile("orders.log");
        Files.write(log.toPath(), ("Date\tTime\tTimezone\tTransaction ID\tRequest ID\tComponent Name\tElapsed Time\tState\tDomain\tLog Type\tParameter 1\tParameter 2\n"
                + "2024-03-01\t10:00:00.000\t+01:00\tT1\tR1\turn:shop.OrderPort.order\t0\tOK\tINTERFACE\tSERVICE_ENTER\t\t\n"
                + "2024-03-01\t10:00:00.100\t+01:00\tT1\tR1\turn:shop.OrderPort.order\t100\tOK\tINTERFACE\tSERVICE_EXIT\t\t\n")
                .getBytes(StandardCharsets.UTF_8));
        // The one-element array lets the lambda on the event thread hand the module back, since
        // captured locals must be effectively final.
        AnalyzerModule[] module = new AnalyzerModule[1];
        SwingUtilities.invokeAndWait(() -> {
            module[0] = new AnalyzerModule(new ModuleInfo("AnalyzerModule", AnalyzerModule.class.getName()), new Properties());
            // The view is built before projectOpened, as E2EBuilder.start calls addModule before
            // openProject.
            module[0].getMainPanel();
            module[0].projectOpened(new ProjectEvent(this, new E2EBuilderProject(project)));
            module[0].addTransactionLog(log);
        });
        JTree tree = find(module[0].getMainPanel(), JTree.class);
        JEditorPane statistics = find(module[0].getMainPanel(), JEditorPane.class);

        // Three path components: the tree root, the transaction logs node and the added log, whose
        // name is orders.
        assertEquals(3, tree.getSelectionPath().getPathCount());
        assertEquals("orders", ((TransactionLog) tree.getSelectionPath().getLastPathComponent()).getName());
        assertTrue(new File(project, "testcase/TransactionLogs/orders").isDirectory());
        // The statistics text may appear only after invokeAndWait has returned, so the pane is
        // polled up to 50 times every 100 ms, about five seconds.
        for (int i = 0; i < 50 && !statistics.getText().contains("Transaction log statistics"); i++) {
            Thread.sleep(100);
        }
        assertTrue(statistics.getText(), statistics.getText().contains("Transaction log statistics orders"));

        // a reopened project reads the log back
        SwingUtilities.invokeAndWait(() -> module[0].projectOpened(new ProjectEvent(this, new E2EBuilderProject(project))));
        // Child 0 of the root is the transaction logs node; its first child must be the log read
        // back from testcase/TransactionLogs/orders.
        Object logs = tree.getModel().getChild(tree.getModel().getRoot(), 0);
        assertEquals("orders", ((TransactionLog) tree.getModel().getChild(logs, 0)).getFullName());
    }

    @Test
    public void aTraceAndItsActivitiesAreShownInTheTraceViews() throws Exception {
        File project = folder.newFolder("project");
        TracesRoot traces = new TracesRoot();
        traces.setHome(new File(project, "testcase/Traces"));
        traces.addTrace("t1", DomUtilities.parse(new StringReader("<Envelope><Trace xmlns='http://e2e.ch/bridge'>"
                + "<RootObject name='urn:shop.OrderPort.order'><Activity name='check'/></RootObject></Trace></Envelope>"), false, false, true));
        // the project the host has opened
        E2EBuilderProject.setCurrent(new E2EBuilderProject(project));
        AnalyzerModule[] module = new AnalyzerModule[1];
        SwingUtilities.invokeAndWait(() -> {
            module[0] = new AnalyzerModule(new ModuleInfo("AnalyzerModule", AnalyzerModule.class.getName()), new Properties());
            module[0].getMainPanel();
            module[0].projectOpened(new ProjectEvent(this, new E2EBuilderProject(project)));
        });
        JTree tree = find(module[0].getMainPanel(), JTree.class);
        Object root = tree.getModel().getRoot();
        // Child 1 of the root is the traces node, holding the trace t1 that addTrace wrote above.
        Object tracesNode = tree.getModel().getChild(root, 1);
        Trace trace = (Trace) tree.getModel().getChild(tracesNode, 0);
        // The trace's last child, found by its child count minus one.
        Object flow = tree.getModel().getChild(trace, tree.getModel().getChildCount(trace) - 1);
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(new Object[] {root, tracesNode, trace, flow})));
        TestcaseView view = find(module[0].getMainPanel(), TestcaseView.class);
        // The trace view takes the selected TreePath as its root and shows one UML tab for this
        // trace.
        assertEquals(flow, ((TreePath) view.getRoot()).getLastPathComponent());
        assertEquals(1, view.getUmlView().getTabs().getTabCount());
    }
}
