/*
 * Writes a project with one WSDL folder, one operation and three test case files into a temporary
 * folder, stores parsed SOAP runs for t1 and s1, and then starts the host once through its private
 * static start method by reflection, with DiagramModule as the only module. Before each test the
 * operation folder is opened again, the recorded events are cleared and the view is emptied. The
 * tests then select test cases or tree paths on the event dispatch thread and check the diagram
 * panels, cells, watches, files and dialogs that result. Events fired through EventController go
 * into one shared list that last() searches from the end, except MockBackendEvent, which is passed
 * on to a tree listener. Steps that may open a modal dialog run through later(), so the test
 * thread can wait for the dialog, read it and close it.
 */
package ch.e2e.builder.trace.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.trace.gui.testcase.MockBackendsPanel;
import ch.e2e.builder.trace.gui.testcase.Preferences;
import ch.e2e.builder.trace.gui.uml.activity.ActionCell;
import ch.e2e.builder.trace.gui.watch.WatchTreeModel;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.E2ETraceModule;
import ch.e2e.builder.trace.gui.event.MockBackendEvent;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.gui.event.SelectUmlObjectEvent;
import ch.e2e.builder.trace.gui.testcase.ActivityDiagramPanel;
import ch.e2e.builder.trace.gui.testcase.DiagramPanel;
import ch.e2e.builder.trace.gui.testcase.SequenceDiagramPanel;
import ch.e2e.builder.trace.gui.testcase.StateDiagramPanel;
import ch.e2e.builder.trace.gui.testcase.TestcaseView;
import ch.e2e.builder.trace.gui.testcase.ViewTestcaseParameterAction;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import org.w3c.dom.Element;
import ch.e2e.builder.trace.gui.testcase.UmlTabbedView;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraph;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;
import ch.e2e.builder.trace.gui.uml.activity.InfoCell;
import ch.e2e.builder.trace.gui.uml.sequence.LifelineCell;
import ch.e2e.builder.trace.gui.uml.sequence.SequenceGraphBuilder;
import ch.e2e.builder.trace.gui.uml.state.StateCell;
import ch.e2e.builder.trace.gui.uml.state.TransitionEdge;
import ch.e2e.builder.trace.gui.watch.ActionScriptWatch;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.trace.tree.DefaultTestcaseTreeListener;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.resource.Properties;
import ch.e2e.swing.Tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyVetoException;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The diagram jobs of the trace part through the views of a test case view, in the real host with a
 * test module, on runs the test stores as the service would answer them: t1 (an order with a
 * database adapter, a sub-activity and a transformer), s1 (a state machine, type 40) and x1 (type
 * 39). Needs a display (Xvfb); dialogs are closed by the test.
 */
public class DiagramJobsTest {

    /**
     * One folder for the whole class, because the host is started once on the project written into
     * it.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * A format string: the trace markup fills the %s inside the Trace header, and the body is
     * always the same order response with id 7.
     */
    private static final String ENVELOPE = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Header>"
            + "<Trace xmlns='http://e2e.ch/bridge' version='7.1'>%s</Trace></soap:Header><soap:Body>"
            + "<orderResponse xmlns='urn:shop'><id>7</id></orderResponse></soap:Body></soap:Envelope>";

    /**
     * The run of t1. Data elements point by value to the IO elements that follow the root and hold
     * the contents: IO_4 holds row r1, which job5 copies, IO_ERR is the adapter's error message,
     * and S_1 is the transformer's script. The adapter is marked as a caught error, which job4
     * relies on.
     */
    private static final String ORDER = "<RootObject name='urn:shop.OrderPort.order' runtime='42'>"
            + "<Input><Data name='order' type='complex' value='IO_1'/></Input>"
            + "<Output><Data name='id' type='Integer' value='IO_2'/></Output>"
            + "<Adapter name='db' adapterType='SQL' target='orders' runtime='5' errorHandling='caught'>"
            + "<Input><Data name='key' value='IO_3'/></Input><Output><Data name='row' value='IO_4'/></Output>"
            + "<AdapterIO target='orders'><Input><Data name='sql' value='IO_3'/></Input>"
            + "<Output><Data name='rows' value='IO_4'/></Output></AdapterIO><Message name='IO_ERR'/></Adapter>"
            + "<GenericFlow name='shop.Billing.bill' filename='bill'><Activity name='pay'/></GenericFlow>"
            + "<TransformerFlow name='map'><Script ioId='S_1'/></TransformerFlow>"
            + "</RootObject>"
            + "<IO id='IO_1'><order><count>3</count></order></IO><IO id='IO_2'><id>7</id></IO>"
            + "<IO id='IO_3'><key>k1</key></IO><IO id='IO_4'><row>r1</row></IO><IO id='IO_ERR'><error>duplicate key</error></IO>"
            + "<IO id='S_1'><script>set id = 7;</script></IO>";

    /**
     * Two top-level transitions, idle to busy and busy to end, and a third one, a to b, nested
     * inside the state diagram of busy. That is why the top diagram draws only go/t1 and done/t2.
     */
    private static final String STATES = "<StateTransition name='t1'><Event name='go'/>"
            + "<SourceState name='idle' stateType='initial'/><TargetStateParent name='busy' stateType='composite'/></StateTransition>"
            + "<StateTransition name='t2'><Event name='done'/><SourceState name='busy' stateType='composite'/>"
            + "<TargetState name='end' stateType='final'/></StateTransition>"
            + "<StateDiagram name='busy'><StateTransition name='t3'><ParentState name='busy'/>"
            + "<SourceState name='a' stateType='initial'/><TargetState name='b'/></StateTransition></StateDiagram>";

    /**
     * Set by the DiagramModule constructor, so the static helpers can reach the instance and its
     * view.
     */
    private static DiagramModule module;
    /**
     * Copy-on-write, because events are appended by listeners while last() walks the list from the
     * test thread.
     */
    private static final List<EventObject> events = new CopyOnWriteArrayList<>();
    /**
     * Replaced before every test by readProject, so each test reads the stored runs fresh.
     */
    private TestcaseContainer operation;

    /**
     * The module the host loads: a test case view.
     */
    public static class DiagramModule extends E2ETraceModule {
        /**
         * Assigned in createMainPanel; the tests drive this view directly.
         */
        TestcaseView view;

        public DiagramModule(ModuleInfo info, Properties properties) {
            super(info, properties, "ch.e2e.builder.trace");
            // Publishes the instance created from the class name given to the host's start method.
            module = this;
        }

        /**
         * The bundles of the trace part; this package has none of its own.
         */
        @Override
        public String[] getTranslationProperties() {
            // Keeps the entries at indexes 1 to 4 of the inherited array, four bundles in all. The
            // first entry is dropped, and any entries after index 4 are cut off.
            return Arrays.copyOfRange(super.getTranslationProperties(), 1, 5);
        }

        @Override
        protected JComponent createMainPanel() {
            view = new TestcaseView(this) {
            };
            return view;
        }
    }

    /**
     * The project's test cases: one WSDL with the operation order; s1 is a state machine, x1 a trace.
     */
    static class Root extends AbstractSynchronousTestcaseRoot {
        Root() {
            // The root's name is "project".
            super("project");
        }

        /**
         * Builds the WSDL folder from anonymous subclasses, down to the test cases themselves, so
         * that test cases take their type from their names.
         */
        public AbstractWSDLFolder getWSDLFolder(String name, File wsdlFolder, File idFile) {
            return new AbstractWSDLFolder(name, wsdlFolder, idFile) {
                public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File home) {
                    return new AbstractTestcaseFolder(template, home) {
                        public AbstractSynchronousTestcase createNewTestcase(String name) {
                            return new AbstractSynchronousTestcase(name, getTemplate(), getHome()) {
                                @Override
                                public int getType() {
                                    // The first letter picks the type: s1 gives 40 (state
                                    // machine), x1 gives 39 (trace), and t1 falls through to the
                                    // inherited type.
                                    return name.startsWith("s") ? 40 : name.startsWith("x") ? 39 : super.getType();
                                }
                            };
                        }
                    };
                }

                public String getModuleName() {
                    return "";
                }

                public String getMessageView() {
                    return "";
                }
            };
        }
    }

    private static void write(File file, String text) throws IOException {
        // Creates the missing parent folders first, such as w1/op1 under testcase. Files.write
        // replaces any existing content, which the test with a broken outputs file depends on.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @BeforeClass
    public static void startHost() throws Exception {
        // The same path that openOperation falls back to when the host has no current project yet.
        File project = FOLDER.newFolder("project");
        File testcases = new File(project, "testcase");
        // The ids files map the WSDL name Shop to folder w1 and the operation to op1, which is the
        // nesting openOperation walks down.
        write(new File(testcases, ".wsdl.folder.ids"), "id.file.version=1\nShop=w1\n");
        write(new File(testcases, "w1/.synchronous.id"), "id.file.version=1\nShopService.ShopPort.order=op1\n");
        // Gives the adapter db the unique id A_1, which job7 expects in the mocked outputs file.
        write(new File(testcases, "w1/adapter.template.ids"), "<ids><UniqueId id='A_1' name='db' package='shop'/></ids>");
        write(new File(testcases, "w1/op1/template.xml"), "<template service='ShopService' port='ShopPort' operation='order'"
                + " namespace='urn:shop' location='http://localhost:1/shop' soapAction='order' style='document'><request>"
                + "<parameter name='customer' type='string'/></request></template>");
        // Each of the three test cases gets the same one-line file. Only t1 and s1 get a stored
        // run below.
        for (String name : new String[] {"t1", "s1", "x1"}) {
            write(new File(testcases, "w1/op1/" + name + ".testcase"), "status=7\n");
        }
        // the runs as stored by the run transaction
        AbstractTestcaseFolder folder = openOperation();
        store(folder, "t1", ORDER);
        store(folder, "s1", STATES);
        // start is private and static, so it is made accessible and invoked with a null target.
        Method start = E2EBuilder.class.getDeclaredMethod("start", File.class, List.class);
        start.setAccessible(true);
        // Starts the host on the event dispatch thread and blocks until it returns. Any exception
        // in start reaches the test thread wrapped twice: once by invoke and once by
        // invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            try {
                start.invoke(null, project, Arrays.asList(DiagramModule.class.getName()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        // what the module's executers do with these events is recorded
        EventController.register(events::add, SelectUmlObjectEvent.class);
        EventController.register(events::add, SelectInTreeEvent.class);
        DefaultTestcaseTreeListener listener = new DefaultTestcaseTreeListener(module, null, true);
        // A MockBackendEvent is turned into a TestcaseTreeEvent for the adapter and handed to the
        // listener. This is what opens the Preferences dialog that job7 waits for.
        EventController.register(e -> listener.mockBackendsManually(new TestcaseTreeEvent(e.getSource(), ((MockBackendEvent) e).getAdapter())),
                MockBackendEvent.class);
    }

    private static void store(AbstractTestcaseFolder folder, String name, String trace) throws Exception {
        // The name must be one of the test case files written in startHost, or the cast fails on
        // null.
        AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) folder.getChildren().get(name);
        // The trace is placed into the envelope, and the same bytes are both parsed and kept raw
        // for the response.
        byte[] response = String.format(ENVELOPE, trace).getBytes(StandardCharsets.UTF_8);
        Document document = DomUtilities.parse(new ByteArrayInputStream(response), false, false);
        testcase.setLastRunInfos();
        // Wraps the response in a fixed POST request line, a placeholder request body and a 200
        // status line.
        testcase.setResponse(new SOAPResponse("POST /shop HTTP/1.1", "<request/>".getBytes(StandardCharsets.UTF_8), "HTTP/1.1 200 OK",
                response, document));
    }

    private static AbstractTestcaseFolder openOperation() {
        // A new root on every call, so nothing kept in memory by an earlier test is seen; the runs
        // are read from disk again.
        Root root = new Root();
        root.projectOpened(E2EBuilderProject.getCurrent() != null ? E2EBuilderProject.getCurrent()
                : new E2EBuilderProject(new File(FOLDER.getRoot(), "project")));
        TestcaseContainer wsdl = (TestcaseContainer) root.get("Shop");
        // Walks three levels of first children below the WSDL folder Shop to reach the folder that
        // holds t1, s1 and x1.
        return (AbstractTestcaseFolder) ((TestcaseContainer) ((TestcaseContainer) wsdl.getChild(0)).getChild(0)).getChild(0);
    }

    /**
     * Each test reads the stored runs anew, as after a start of the builder.
     */
    @Before
    public void readProject() throws Exception {
        operation = openOperation();
        // Cleared so that last() only finds events fired by the current test.
        events.clear();
        // Empties the view, so the previous test's tabs and diagrams do not carry over.
        onEdt(() -> module.view.setRoot(null));
    }

    @SuppressWarnings("unchecked")
    private static <T extends EventObject> T last(Class<T> type) {
        // Walks from the newest event to the oldest and returns the latest of the type, or null
        // when none was recorded.
        for (int i = events.size() - 1; i > -1; i--) {
            if (type.isInstance(events.get(i))) {
                return (T) events.get(i);
            }
        }
        return null;
    }

    private Testcase testcase(String name) {
        Testcase testcase = (Testcase) operation.getChildren().get(name);
        // Loads the UML tree before anything is selected. The second job1 test skips this step on
        // purpose, to cover the background load.
        testcase.loadUmlTreeFromDisk();
        return testcase;
    }

    private static UmlTabbedView uml() {
        return module.view.getUmlView();
    }

    /**
     * For steps that open a modal dialog: the dialog's own event loop runs the later steps.
     */
    private static void later(Runnable runnable) throws Exception {
        // invokeLater returns at once. The empty invokeAndWait then returns after the queued
        // runnable has run, or, when that runnable opens a modal dialog, as soon as the dialog's
        // own event loop handles the empty task. In that case the dialog is still showing when the
        // call returns.
        SwingUtilities.invokeLater(runnable);
        onEdt(() -> { });
    }

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    private static <T> T onEdt(Callable<T> callable) throws Exception {
        // A list holds the result because the lambda cannot assign to a local variable. A checked
        // exception from the callable comes back wrapped, first in IllegalStateException and then
        // by invokeAndWait.
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(callable.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    /**
     * Shows the selection in the view as the tree's selection listener does.
     */
    private static void select(Object selection) throws Exception {
        // Takes either a test case or a TreePath into its UML tree, the two kinds of selection the
        // tests use.
        onEdt(() -> module.view.setRoot(selection));
    }

    private static DiagramPanel selectedDiagram() throws Exception {
        // Fails with a ClassCastException if the selected tab is not a diagram panel.
        return onEdt(() -> (DiagramPanel) uml().getTabs().getSelectedComponent());
    }

    private static List<Object> cells(DiagramPanel panel, Class<?> type) {
        List<Object> result = new ArrayList<>();
        // Keeps the cells in the graph's own order, so get(0) in job1 takes the first lifeline
        // that was added.
        for (Object cell : ((UmlGraph) panel.getComponent()).getCells()) {
            if (type.isInstance(cell)) {
                result.add(cell);
            }
        }
        return result;
    }

    private static String names(List<Object> cells) {
        // Sorts the string forms and removes duplicates, so the result does not depend on cell
        // order. For example, the three lifelines give "[:Client, :OrderPort, SQL:orders]".
        return new TreeSet<>(cells.stream().map(String::valueOf).collect(Collectors.toList())).toString();
    }

    private static UmlCell cell(DiagramPanel panel, String name) {
        // Matches on the UML object's original name and returns the first match, or null when no
        // cell matches.
        for (Object cell : cells(panel, UmlCell.class)) {
            Object user = ((UmlCell) cell).getUserObject();
            if (user instanceof UmlObject && name.equals(((UmlObject) user).getOriginalName())) {
                return (UmlCell) cell;
            }
        }
        return null;
    }

    /**
     * A click on the middle of the cell, with the left or the right button.
     */
    private static void click(DiagramPanel panel, Object cell, int button) throws Exception {
        // Runs inside later(), so a menu or dialog opened by the click does not block the test
        // thread.
        later(() -> {
            UmlGraph graph = (UmlGraph) panel.getComponent();
            // Scrolls first so that the center point lies on the visible part of the graph;
            // toScreen then maps the cell's center from graph coordinates to component
            // coordinates.
            graph.scrollCellToVisible(cell);
            Rectangle2D bounds = graph.getCellBounds(cell);
            Point2D p = graph.toScreen(new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()));
            long when = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                // Only a press and a release are sent, with no MOUSE_CLICKED event. The popup
                // trigger flag is set on both only for BUTTON3, which is what opens the context
                // menu.
                graph.dispatchEvent(new MouseEvent(graph, id, when, 0, (int) p.getX(), (int) p.getY(), 1, button == MouseEvent.BUTTON3, button));
            }
        });
    }

    private static void clickMenuItem(String key) throws Exception {
        // Looks the item up on the event dispatch thread and clicks it through later(), because an
        // item such as mock backend opens a modal dialog.
        AbstractButton item = onEdt(() -> new MenuElementFinder(key).find());
        later(item::doClick);
    }

    /**
     * The item of the showing context menu labelled with the key's translation.
     */
    private static class MenuElementFinder {
        private final String text;

        MenuElementFinder(String key) {
            text = module.getTranslation(key, key);
        }

        AbstractButton find() {
            // Searches every window, including the popup windows that a showing context menu lives
            // in, and fails the test when no item matches.
            for (Window window : Window.getWindows()) {
                AbstractButton item = find(window);
                if (item != null) {
                    return item;
                }
            }
            throw new AssertionError("no menu item " + text);
        }

        private AbstractButton find(Component component) {
            // Requires isShowing(), so items of menus left over from earlier clicks are not
            // matched. The search is depth-first and the first hit wins.
            if (component instanceof JMenuItem && text.equals(((JMenuItem) component).getText()) && component.isShowing()) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    AbstractButton item = find(child);
                    if (item != null) {
                        return item;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Waits until a showing dialog of the kind holds the text (viewers fill in in the background)
     * and closes it.
     */
    private static void assertShown(Class<? extends JDialog> type, String expected) throws Exception {
        // waitForDialog allows about ten seconds for the dialog to appear, then the loop allows
        // about five more for the text to arrive. The dialog is hidden before the assertion, so a
        // failing check still leaves no dialog open, and the message shows what was on screen.
        JDialog dialog = waitForDialog(type);
        for (int i = 0; i < 50 && !onEdt(() -> text(dialog)).contains(expected); i++) {
            Thread.sleep(100);
        }
        String shown = onEdt(() -> text(dialog));
        onEdt(() -> dialog.setVisible(false));
        assertTrue(shown, shown.contains(expected));
    }

    private static <T extends JDialog> T waitForDialog(Class<T> type) throws Exception {
        // Polls up to 100 times at 100 ms intervals and returns the first showing window of the
        // type. Each check runs on the event dispatch thread.
        for (int i = 0; i < 100; i++) {
            T dialog = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (type.isInstance(window) && window.isShowing()) {
                        return type.cast(window);
                    }
                }
                return null;
            });
            if (dialog != null) {
                return dialog;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + type.getSimpleName());
    }

    private static <T extends Component> T find(Component root, Class<T> type, Predicate<T> predicate) {
        // Depth-first: the root itself is tested first, then each child in order. Returns null
        // when nothing matches.
        if (type.isInstance(root) && predicate.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Component root) {
        StringBuilder text = new StringBuilder();
        if (root instanceof JTextComponent) {
            // Only text components count, each followed by a newline and collected in depth-first
            // order; labels are ignored.
            text.append(((JTextComponent) root).getText()).append('\n');
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                text.append(text(child));
            }
        }
        return text.toString();
    }

    @Test
    public void job1MainDiagramIsTheSequenceOverviewOrTheStateHistoryWithItsLayoutInTheGraphFolder() throws Exception {
        Testcase t1 = testcase("t1");
        select(t1);
        DiagramPanel sequence = selectedDiagram();
        assertTrue(sequence instanceof SequenceDiagramPanel);
        // info, three lifelines (client, port, SQL:orders) with their boxes and the call and reply edges
        assertEquals(1, cells(sequence, InfoCell.class).size());
        assertEquals("[:Client, :OrderPort, SQL:orders]", names(cells(sequence, LifelineCell.class)));
        // The layout file is expected as soon as the diagram has been built.
        File layout = new File(t1.getGraphFolder(), "sequence.diagram");
        assertTrue(layout.isFile());

        // a moved lifeline is saved when the view changes and read back with the next build
        UmlGraph graph = (UmlGraph) sequence.getComponent();
        Object client = cells(sequence, LifelineCell.class).get(0);
        onEdt(() -> {
            // Clones the bounds, shifts them 40 to the right and stores them back in the old
            // graph's attribute map. The check below later reads its expected x from there.
            Rectangle2D moved = (Rectangle2D) UmlGraphConstants.getBounds(graph.getModel().getAttributes(client)).clone();
            moved.setFrame(moved.getX() + 40, moved.getY(), moved.getWidth(), moved.getHeight());
            UmlGraphConstants.setBounds(graph.getModel().getAttributes(client), moved);
        });
        Testcase s1 = testcase("s1");
        // Selecting another run changes the view, which saves the moved layout of t1.
        select(s1);
        DiagramPanel state = selectedDiagram();
        assertTrue(state instanceof StateDiagramPanel);
        assertTrue(new File(s1.getGraphFolder(), "state.diagram").isFile());
        // the top-level transitions with their states; the sub-machine's transition is not drawn here
        assertEquals("[done/t2, go/t1]", names(cells(state, TransitionEdge.class)));
        assertEquals("[busy]", names(cells(state, StateCell.class)));

        // testcase("t1") reloads the tree, so the diagram is built again and has to take its x
        // position from the saved layout. The comparison allows a difference of 0.1.
        select(testcase("t1"));
        DiagramPanel rebuilt = selectedDiagram();
        Object rebuiltClient = cells(rebuilt, LifelineCell.class).get(0);
        assertEquals(UmlGraphConstants.getBounds(graph.getModel().getAttributes(client)).getX(),
                UmlGraphConstants.getBounds(((UmlGraph) rebuilt.getComponent()).getModel().getAttributes(rebuiltClient)).getX(), 0.1);

        // a trace (type 39) has no main diagram
        select(testcase("x1"));
        // x1 is type 39 through Root, so no tab is opened at all.
        assertEquals(0, (int) onEdt(() -> uml().getTabs().getTabCount()));
    }

    @Test
    public void job1TheFirstSelectionOfARunShowsItsDiagramOnceTheTreeIsLoaded() throws Exception {
        // as after a start: the tree of s1 is not loaded yet, the view loads it in the background
        select(operation.getChildren().get("s1"));
        for (int i = 0; i < 100 && selectedDiagram().getComponent() == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("[done/t2, go/t1]", names(cells(selectedDiagram(), TransitionEdge.class)));
    }

    @Test
    public void job2ActivityAndSubStateDiagramsOpenForTheTreeSelectionWhichTheyFollow() throws Exception {
        Testcase t1 = testcase("t1");
        select(t1);
        UmlObject pay = t1.getUmlTree().findChild("pay");
        // A TreePath to an activity inside the GenericFlow opens that flow's diagram, named after
        // the flow's filename attribute, bill.
        select(new TreePath(pay.getPath()));
        DiagramPanel bill = selectedDiagram();
        assertTrue(bill instanceof ActivityDiagramPanel);
        assertEquals("bill", bill.getDiagramName());
        assertEquals("[pay]", names(cells(bill, ActionCell.class)));
        // The activity diagram's layout is stored under the diagram name in the graph folder.
        assertTrue(new File(t1.getGraphFolder(), "bill").isFile());
        // the object chosen in the tree is selected in the diagram
        assertSame(cell(bill, "pay"), ((UmlGraph) bill.getComponent()).getSelectionCell());
        // and a click on its cell asks the tree to select it
        click(bill, cell(bill, "pay"), MouseEvent.BUTTON1);
        // The click runs on the event dispatch thread through later(), and the event is recorded
        // by the listener registered in startHost.
        assertSame(pay, last(SelectInTreeEvent.class).getUmlObject());

        Testcase s1 = testcase("s1");
        select(s1);
        // Selecting the composite state busy opens its nested state diagram.
        select(new TreePath(s1.getUmlTree().findChild("busy").getPath()));
        DiagramPanel busy = selectedDiagram();
        assertTrue(busy instanceof StateDiagramPanel);
        assertEquals("busy", busy.getDiagramName());
        // Two tabs: the main state diagram of s1 and the diagram of busy.
        assertEquals(2, (int) onEdt(() -> uml().getTabs().getTabCount()));
    }

    /**
     * Opens the activity diagram of the operation itself.
     */
    private DiagramPanel openOrder(Testcase t1) throws Exception {
        select(t1);
        // The first child of the UML tree is the root object of the operation, whose activity
        // diagram holds the adapter, the transformer and the sub-flow.
        select(new TreePath(((UmlObject) t1.getUmlTree().getChild(0)).getPath()));
        return selectedDiagram();
    }

    @Test
    public void job3CellsOpenTheirLinksAndTheViewHandlesThem() throws Exception {
        Testcase t1 = testcase("t1");
        DiagramPanel order = openOrder(t1);
        // The generic flow's cell is named after the flow's name attribute, shop.Billing.bill, and
        // not after its filename.
        assertEquals("[db, map, shop.Billing.bill]", names(cells(order, ActionCell.class)));

        // a sub-activity asks for its flow to be selected and shown
        click(order, cell(order, "shop.Billing.bill"), MouseEvent.BUTTON1);
        SelectUmlObjectEvent selection = last(SelectUmlObjectEvent.class);
        assertSame(t1.getUmlTree().findChild("bill"), selection.getUmlObject());
        // changeView() is true, so the view should switch to the flow as well as select it.
        assertTrue(selection.changeView());

        // a transformer shows its script
        click(order, cell(order, "map"), MouseEvent.BUTTON1);
        // The script comes from the IO element S_1, which the transformer's Script element refers
        // to.
        assertShown(ActionScriptWatch.class, "set id = 7;");

        // the adapter's menu adds its error message to the watches
        click(order, cell(order, "db"), MouseEvent.BUTTON3);
        // The right-click opened the adapter's context menu, and this item adds the adapter's
        // Message IO_ERR as a watch.
        clickMenuItem("uml.diagram.action.show.error");
        assertEquals("IO_ERR", t1.getWatch(0).getId());
        assertEquals("duplicate key", t1.getWatch(0).getValueAsString());

        // a message link shows the message
        later(() -> EventController.fire(new OpenLinkEvent(this, "file:///showMessage?key=testcase.not.run&type=info")));
        assertShown(E2EBuilderInfoDialog.class, module.getTranslation("testcase.not.run.message"));
    }

    @Test
    public void job4ACaughtErrorIsRedrawnWhenItIsToBeIgnored() throws Exception {
        DiagramPanel order = openOrder(testcase("t1"));
        // The adapter's caught error handling gives it the caught error color while the project
        // property is off.
        assertEquals(UmlGraphConstants.CAUGHT_ERROR_COLOR, UmlGraphConstants.getBackground(cell(order, "db").getAttributes()));
        try {
            onEdt(() -> setIgnoreCaughtErrors(true));
            // Setting the project property redraws the open diagram without selecting it again.
            assertEquals(UmlGraphConstants.ACTION_COLOR, UmlGraphConstants.getBackground(cell(order, "db").getAttributes()));
        } finally {
            // Reset in finally, so the following tests see caught errors colored again.
            onEdt(() -> setIgnoreCaughtErrors(false));
        }
    }

    private static void setIgnoreCaughtErrors(boolean ignore) {
        try {
            // Called on the event dispatch thread by the test. A veto becomes an unchecked
            // exception, so the lambda does not have to declare it.
            E2EBuilder.getInstance().setProjectProperty("ignore.caught.errors", ignore);
        } catch (PropertyVetoException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JMenuItem item(JPopupMenu popup, String key) {
        // The first menu item in the popup whose text equals the key's translation.
        return find(popup, JMenuItem.class, i -> module.getTranslation(key).equals(i.getText()));
    }

    @Test
    public void job5WatchesAreAddedCopiedShownDeletedAndCleared() throws Exception {
        Testcase t1 = testcase("t1");
        openOrder(t1);
        // IO_4 is added twice. The second add is not counted, so two watches remain, with IO_4
        // first and IO_3 second.
        for (String entry : new String[] {"IO_4", "IO_3", "IO_4"}) {
            onEdt(() -> EventController.fire(new OpenLinkEvent(this, "file:///addToWatches?entry=" + entry)));
        }
        assertEquals(2, t1.getWatchesCount());
        // The first Tree found below the view's bottom component is taken as the watch tree.
        Tree tree = find(uml().getBottomComponent(), Tree.class, t -> true);
        assertEquals(2, (int) onEdt(() -> tree.getRowCount()));
        WatchTreeModel model = (WatchTreeModel) tree.getModel();
        // The row path runs from the test case to its first watch, IO_4, whose value is r1.
        TreePath row = new TreePath(new Object[] {t1, t1.getWatch(0)});

        JPopupMenu popup = onEdt(() -> model.getPopupMenu(new TreePath[] {row}));
        onEdt(() -> item(popup, "popup.testcase.watch.value.copy").doClick());
        assertEquals("r1", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // The show item opens a modal viewer, so it is clicked through later().
        later(() -> item(popup, "testcase.parameter.value.show").doClick());
        assertShown(TextViewerDialog.class, "r1");
        onEdt(() -> item(popup, "popup.testcase.watch.delete").doClick());
        // Deleting the first watch moves IO_3 up to index 0.
        assertEquals("IO_3", t1.getWatch(0).getId());
        // The popup for no selected rows still offers the clear item.
        onEdt(() -> item(model.getPopupMenu(null), "popup.testcase.watch.clear").doClick());
        assertEquals(0, t1.getWatchesCount());
        assertEquals(0, (int) onEdt(() -> tree.getRowCount()));
    }

    @Test
    public void job6ValueViewersShowTextHexAndDates() throws Exception {
        // The two ASCII bytes of "AB" are shown in hex as 41 and 42.
        later(() -> BlobViewerDialog.getDialog(module).show("AB".getBytes(StandardCharsets.US_ASCII)));
        assertShown(BlobViewerDialog.class, "41 42");
        // View Value on watches of a date-time, a date and a time
        Document values = DomUtilities.parse(new ByteArrayInputStream(("<v xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance'>"
                + "<s xsi:type='xsd:dateTime'>2024-01-02T03:04:05Z</s><d xsi:type='xsd:date'>2024-03-05</d>"
                + "<t xsi:type='xsd:time'>10:20:30</t></v>").getBytes(StandardCharsets.UTF_8)), false, false);
        ViewTestcaseParameterAction view = new ViewTestcaseParameterAction(module);
        for (int i = 0; i < 3; i++) {
            // item(i) finds the s, d and t elements directly because the markup has no whitespace
            // text nodes between them. Each element becomes a watch with index i.
            TestcaseWatch watch = new TestcaseWatch(null, i, (Element) values.getDocumentElement().getChildNodes().item(i));
            view.setParameter(watch);
            later(() -> view.actionPerformed(null));
            // The date viewer must show the same string that the watch returns for its value.
            assertShown(DateViewerDialog.class, watch.getValueAsString());
        }
        later(() -> TextViewerDialog.getDialog(module).showText("<a>x</a>", false));
        assertShown(TextViewerDialog.class, "<a>x</a>");
    }

    @Test
    public void job7AnAdapterIsMockedFromItsCell() throws Exception {
        AbstractSynchronousTestcase t1 = (AbstractSynchronousTestcase) testcase("t1");
        DiagramPanel order = openOrder(t1);
        // Right-clicking the adapter and choosing the mock item fires a MockBackendEvent, which
        // the listener from startHost turns into the Preferences dialog.
        click(order, cell(order, "db"), MouseEvent.BUTTON3);
        clickMenuItem("uml.diagram.action.mock.backend.manually");
        Preferences preferences = waitForDialog(Preferences.class);
        MockBackendsPanel panel = find(preferences, MockBackendsPanel.class, p -> true);
        onEdt(() -> {
            // The dialog opens with the clicked adapter, db, already selected in its list.
            assertEquals("db", String.valueOf(find(panel, JList.class, l -> true).getSelectedValue()));
            find(panel, AbstractButton.class, b -> module.getTranslation("testcase.preferences.mock.backends.button.add").equals(b.getText()))
                    .doClick();
            find(preferences, AbstractButton.class, b -> E2EBuilder.translate("button.ok").equals(b.getText())).doClick();
        });
        // The empty round-trip returns only after the events queued by the OK click have run, so
        // the file check sees their result.
        onEdt(() -> { });
        assertTrue(t1.getAdapterOutputsFile().isFile());
        // The mocked adapter is written with A_1, the id given to db in adapter.template.ids.
        assertEquals("A_1", DomUtilities.parse(t1.getAdapterOutputsFile(), false, false).getElementsByTagName("Adapter").item(0)
                .getAttributes().getNamedItem("id").getNodeValue());
    }

    @Test
    public void job7TheMockedOutputsReplaceAStoredFileThatDoesNotParse() throws Exception {
        // An unclosed root element cannot be parsed. The mock steps below must still produce a
        // file that contains A_1.
        write(((AbstractSynchronousTestcase) testcase("t1")).getAdapterOutputsFile(), "<AdapterOutputs>");
        job7AnAdapterIsMockedFromItsCell();
    }

    @Test
    public void job1ARootNamedWithoutAPackageGetsItsPortLifelineFromItsName() throws Exception {
        Testcase t1 = testcase("t1");
        Document response = DomUtilities.parse(new ByteArrayInputStream(String.format(ENVELOPE, "<RootObject name='urn:order'/>")
                .getBytes(StandardCharsets.UTF_8)), false, false);
        // The tree and the graph are built directly, without the view. The builder runs on the
        // event dispatch thread.
        UmlTree tree = new UmlTree(response.getDocumentElement(), t1.getTraceFolder());
        UmlGraph graph = onEdt(() -> new SequenceGraphBuilder(t1, tree, module).getGraph());
        List<Object> lifelines = Arrays.stream(graph.getCells()).filter(LifelineCell.class::isInstance).collect(Collectors.toList());
        // With no dotted parts in the name, the whole name becomes the port lifeline, unlike
        // ORDER's root, which gives :OrderPort.
        assertEquals("[:Client, :order]", names(lifelines));
    }

    @Test
    public void job8ThePrintableObjectIsTheDiagramShown() throws Exception {
        select(testcase("t1"));
        // The object handed out for printing must be the very graph component of the selected tab.
        assertSame(selectedDiagram().getComponent(), module.view.getPrintableObject());
    }

    @Test
    public void anAdapterOfAStoredRunFindsItsTestcaseAndTheCellsItsAlignments() throws Exception {
        Testcase t1 = testcase("t1");
        // the path up from the adapter reaches the testcase through its folders
        assertSame(t1, new TestcaseTreeEvent(this, (Adapter) t1.getUmlTree().findChild("db")).getTestcase());

        select(t1);
        select(new TreePath(t1.getUmlTree().findChild("pay").getPath()));
        DiagramPanel bill = selectedDiagram();
        int alignment = onEdt(() -> {
            UmlGraph graph = (UmlGraph) bill.getComponent();
            // Asks the graph's layout cache for the cell's view without creating one, then renders
            // it unselected. The pay label is expected to sit at the top.
            Component renderer = graph.getGraphLayoutCache().getMapping(cell(bill, "pay"), false)
                    .getRendererComponent(graph, false, false, false);
            return find(renderer, JLabel.class, l -> "pay".equals(l.getText())).getVerticalAlignment();
        });
        assertEquals(SwingConstants.TOP, alignment);
    }

    @Test
    public void anIncompleteSystemInfoLeavesTheDefaults() throws Exception {
        Testcase x1 = testcase("x1");
        // The file has only a location below lastRun, with no date and no server version.
        write(new File(x1.getTraceFolder(), "system.info"), "<systemInfo><lastRun><location>http://localhost:1/shop</location></lastRun></systemInfo>");
        InfoCell info = new InfoCell(x1, "title");
        assertEquals("http://localhost:1/shop", info.getLocation());
        // The missing date gives null, and the missing server version gives an empty string.
        assertNull(info.getDate());
        assertEquals("", info.getServerVersion());
    }
}
