/*
 * Drives the Trace-Viewer module end to end through its Swing tree, menus and dialogs.
 * startBuilder writes a project with one WSDL folder holding the operations order and cancel,
 * starts a local SOAP service the testcases point at, and starts E2EBuilder on the project. Tests
 * press popup or menu items with invokeLater and then answer the modal dialogs from the test
 * thread through answer, waitForDialog and choose, which poll Window.getWindows. Testcases made in
 * job2 are used by later jobs, and all state stays in static fields and on disk, so NAME_ASCENDING
 * must put every job before every rule and job7ADiagram before job7AWsdl. Empty invokeAndWait
 * calls drain the event queue before assertions read GUI or file state.
 */
package ch.e2e.builder.traceviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.plugin.gui.SetFrameWaitStateEvent;
import ch.e2e.builder.trace.execute.TestcaseDebugRunTransaction;
import ch.e2e.builder.trace.execute.TestcaseRunListener;
import ch.e2e.builder.trace.gui.event.OpenLinkEvent;
import ch.e2e.builder.trace.gui.parameter.FloatEditor;
import ch.e2e.builder.trace.gui.testcase.AbstractXmlCodeEditor;
import ch.e2e.builder.trace.gui.testcase.RequestTabbedView;
import ch.e2e.builder.trace.gui.testcase.ResponseLogFileView;
import ch.e2e.builder.trace.gui.testcase.ResponsePopup;
import ch.e2e.builder.trace.gui.testcase.ResponseTabbedView;
import ch.e2e.builder.trace.gui.testcase.TestcaseTransferable;
import ch.e2e.builder.trace.gui.testcase.UmlTabbedView;
import ch.e2e.builder.trace.gui.tree.OperationPopupMenu;
import ch.e2e.builder.trace.gui.tree.TestcasePopupMenu;
import ch.e2e.builder.trace.gui.tree.WsdlPopupMenu;
import ch.e2e.builder.trace.importer.WSDLImportIntoProjectTest;
import ch.e2e.builder.trace.service.SoapServiceStandIn;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.tree.RunTestcaseExecuter;
import ch.e2e.event.EventController;
import ch.e2e.swing.InputDoubleField;
import ch.e2e.swing.Tree;

import com.jidesoft.action.CommandBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The jobs of the Trace-Viewer through the real E2EBuilder (modules.list) on a project with one
 * WSDL (Shop), one operation (order: integers a and b, string note) and the testcase t1 whose
 * custom location is the SOAP service stand-in on loopback, which calls the backend db (A_1).
 * Needs a display (Xvfb); the tests build on each other and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TraceViewerModuleTest {

    /**
     * Created before the first test and removed after the last; the project, the exported testcase
     * and the imported WSDL and repository files all live under it.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Static because every test reads the service port and the module that startBuilder set up
     * once for the class.
     */
    private static SoapServiceStandIn service;
    private static File operationHome;
    private static TraceViewerModule module;

    /**
     * Writes every file before E2EBuilder.main runs, since the project is read when the builder
     * starts.
     */
    @BeforeClass
    public static void startBuilder() throws Exception {
        // Built with port 0; every later use reads the port it got through getPort instead of
        // assuming a fixed one.
        service = new SoapServiceStandIn(0, "A_1=db");
        File project = FOLDER.newFolder("project");
        File testcases = new File(project, "testcase");
        // Maps the WSDL name Shop to the folder w1, which job1 expects as the first name below the
        // root.
        write(new File(testcases, ".wsdl.folder.ids"), "id.file.version=1\nShop=w1\n");
        // Maps the operations order and cancel to op1 and op2; the WSDLFolder constructor that
        // takes only a home reads this file from the WSDL folder by default.
        write(new File(testcases, "w1/.synchronous.id"), "id.file.version=1\nShopService.ShopPort.order=op1\n"
                + "ShopService.ShopPort.cancel=op2\n");
        operationHome = new File(testcases, "w1/op1");
        // The template's own location is never called, because t1 sets location.use.custom and
        // names the service's port.
        write(new File(operationHome, "template.xml"), "<template service='ShopService' port='ShopPort' operation='order'"
                + " namespace='urn:shop' location='http://localhost:1/shop' soapAction='order' style='rpc'><request>"
                + "<parameter name='a' type='integer'/><parameter name='b' type='integer'/><parameter name='note' type='string'/>"
                + "</request></template>");
        write(new File(operationHome, "t1.testcase"), "description=first\ntrace.enabled=true\nlocation.use.custom=true\n"
                + "location.custom=http\\://localhost\\:" + service.getPort() + "/shop\n");
        // With a=2 and b=3 job5 expects the response sum 5; job9B later sets a to 4 and expects 7.
        write(new File(operationHome, "t1.request"), "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
                + "<soapenv:Body><ns:order xmlns:ns='urn:shop'><a>2</a><b>3</b><note>hi</note></ns:order></soapenv:Body>"
                + "</soapenv:Envelope>");
        // a document-style operation whose testcase sends an envelope without operation
        File cancelHome = new File(testcases, "w1/op2");
        // The body of this request holds no operation element, and rule2 expects the service's
        // fault for it.
        write(new File(cancelHome, "template.xml"), "<template service='ShopService' port='ShopPort' operation='cancel'"
                + " namespace='urn:shop' location='http://localhost:1/shop' soapAction='cancel' style='document'><request/></template>");
        write(new File(cancelHome, "empty.testcase"), "location.use.custom=true\nlocation.custom=http\\://localhost\\:"
                + service.getPort() + "/shop\n");
        write(new File(cancelHome, "empty.request"), "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
                + "<soapenv:Body/></soapenv:Envelope>");
        // The cast fails if the module registered under this name has another class;
        // "TraceViewerModule" is the name WSDLFolder.getModuleName returns.
        E2EBuilder.main(new String[] {project.getAbsolutePath()});
        module = (TraceViewerModule) E2EBuilder.getInstance().getModule("TraceViewerModule");
    }

    @AfterClass
    public static void stopService() {
        // Runs after every test, so the port stays bound until the whole class has finished.
        service.stop();
    }

    private static void write(File file, String text) throws IOException {
        // The files sit in folders that do not exist yet, such as testcase/w1/op1, so the parents
        // are created first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Walks from the root to the WSDL named Shop, then to its first service and that service's
     * first port, and picks the operation by name; index 0 only works while Shop has one service
     * with one port.
     */
    private static AbstractTestcaseFolder operation(String name) {
        TestcaseContainer wsdl = (TestcaseContainer) module.getRoot().get("Shop");
        TestcaseContainer port = (TestcaseContainer) ((TestcaseContainer) wsdl.getChild(0)).getChild(0);
        return (AbstractTestcaseFolder) port.getChildren().get(name);
    }

    private static AbstractSynchronousTestcase testcase(String name) {
        // Only looks under the order operation; tests that need the cancel testcase go through
        // operation("cancel") themselves.
        return (AbstractSynchronousTestcase) operation("order").getChildren().get(name);
    }

    /**
     * Runs the testcase from its popup and waits for the end of the run.
     */
    private static void run(AbstractSynchronousTestcase testcase) throws Exception {
        // The latch is registered before the click so a run that finishes quickly still counts it
        // down, and the wait fails after 20 seconds.
        CountDownLatch done = new CountDownLatch(1);
        EventController.register(e -> done.countDown(), TestcaseRunFinishedEvent.class);
        click(testcase, "tree.testcase.popup.menu.run");
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Drains GUI work queued when the run finished so callers see the stored response.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static TreePath path(Object... nodes) {
        return new TreePath(nodes);
    }

    private static JPopupMenu popup(TreePath path) {
        // Asks the tree model for the menu of a selection of one path, the same call a right click
        // would lead to.
        return module.getTree().getModel() instanceof ch.e2e.swing.model.AbstractTreeModel
                ? ((ch.e2e.swing.model.AbstractTreeModel) module.getTree().getModel()).getPopupMenu(new TreePath[] {path}) : null;
    }

    private static JMenuItem item(JPopupMenu menu, String key) {
        for (Component c : menu.getComponents()) {
            // Items are matched by their shown text, so each key is turned into the module's
            // translation first; the first matching item is returned.
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(module.getTranslation(key))) {
                return (JMenuItem) c;
            }
        }
        // Fails the test and names the key when no item's text matches.
        throw new AssertionError("no menu item " + key);
    }

    /**
     * Clicks the item of the node's popup, then answers the dialogs it opens in turn: each text
     * goes into the dialog's text field (null: none) before OK (or Yes) is pressed.
     */
    private static void click(Object node, String key, String... answers) throws Exception {
        // Takes a TreePath for operation and WSDL nodes or a testcase, whose getPath gives the
        // node array from the root; any other node type throws ClassCastException.
        TreePath treePath = node instanceof TreePath ? (TreePath) node : path(((AbstractSynchronousTestcase) node).getPath());
        // invokeLater rather than invokeAndWait, since the item may open a modal dialog that
        // blocks the event thread until answer, on this thread, closes it.
        SwingUtilities.invokeLater(() -> item(popup(treePath), key).doClick());
        answer(answers);
    }

    /**
     * Chooses the item of the module's WSDL menu, then answers the dialogs as click does.
     */
    private static void menu(String key, String... answers) throws Exception {
        // Takes the first menu of the main panel's menu bar; each item whose text matches the
        // translation is pressed later on the event thread, and if none matches, a later answer
        // fails with "no dialog".
        JMenu menu = find(module.getMainPanel(), JMenuBar.class).getMenu(0);
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item.getText().equals(module.getTranslation(key))) {
                SwingUtilities.invokeLater(item::doClick);
            }
        }
        answer(answers);
    }

    private static void answer(String... answers) throws Exception {
        for (String answer : answers) {
            // Each answer waits for its own dialog, so a dialog that reopens after a refused name,
            // as in job2, takes the next answer.
            E2EBuilderDialog dialog = waitForDialog();
            SwingUtilities.invokeAndWait(() -> {
                // A null answer leaves the text field as it is and only presses the default
                // button, which is how confirmations are answered.
                if (answer != null) {
                    find(dialog, JTextField.class).setText(answer);
                }
                // The default button is OK or Yes; a dialog without one throws
                // NullPointerException inside invokeAndWait.
                dialog.getRootPane().getDefaultButton().doClick();
            });
        }
        // With no answers this only drains the queue, so clicks without dialogs, such as run,
        // still have been handled on return.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static E2EBuilderDialog waitForDialog() throws InterruptedException {
        // Up to 200 polls 50 ms apart, about ten seconds; if several builder dialogs are showing,
        // the first one getWindows lists is taken.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof E2EBuilderDialog && window.isShowing()) {
                    return (E2EBuilderDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Chooses the file in the file chooser that opens next.
     */
    private static void choose(File file) throws Exception {
        // The condition finds the first showing window that holds a JFileChooser and returns true
        // as soon as it has queued the selection, so the approval is queued once.
        waitFor(() -> {
            for (Window window : Window.getWindows()) {
                JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class) : null;
                if (chooser != null) {
                    // on the event thread, which lays the chooser out at the same time
                    SwingUtilities.invokeLater(() -> {
                        chooser.setSelectedFile(file);
                        chooser.approveSelection();
                    });
                    return true;
                }
            }
            return false;
        });
        // Runs after the queued selection and approval, because the event queue keeps its order,
        // so the chosen file has been passed on when choose returns.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // asked once a turn: choose's condition approves the chooser it finds
        boolean met = condition.getAsBoolean();
        // Up to 200 more checks after the first, 50 ms apart; a condition true at once costs no
        // sleep.
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        // Fails the test when the condition is still false after about ten seconds.
        assertTrue(met);
    }

    private static <T> T find(Container container, Class<T> type) {
        // Depth-first: each child's subtree is searched before its later siblings, the container
        // itself is never tested, and null means no component of the type exists below it.
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void select(TreePath path) throws Exception {
        // invokeAndWait so the views that follow the selection have been updated before the caller
        // looks for them.
        SwingUtilities.invokeAndWait(() -> module.getTree().setSelectionPath(path));
    }

    @Test
    public void job1TheTreeShowsWsdlServicePortOperationAndTestcaseWithTheirPopups() throws Exception {
        // The node array starts with the root, so indexes 1 to 5 name WSDL, service, port,
        // operation and testcase.
        AbstractSynchronousTestcase t1 = testcase("t1");
        Object[] nodes = t1.getPath();
        assertSame(module.getRoot(), module.getTree().getModel().getRoot());
        assertEquals("[Shop, ShopService, ShopPort, order, t1]", Arrays.toString(Arrays.copyOfRange(nodes, 1, 6)));
        // Expanding the operation node, the testcase's parent, is what makes the testcase row
        // visible.
        SwingUtilities.invokeAndWait(() -> module.getTree().expandPath(path(nodes).getParentPath()));
        assertTrue(module.getTree().isVisible(path(nodes)));
        assertEquals("http://localhost:" + service.getPort() + "/shop", t1.getLocation());
        assertTrue(popup(path(nodes)) instanceof TestcasePopupMenu);
        assertTrue(popup(path(nodes).getParentPath()) instanceof OperationPopupMenu);
        // The first two nodes, root and Shop, form the path of the WSDL node.
        assertTrue(popup(path(Arrays.copyOf(nodes, 2))) instanceof WsdlPopupMenu);
    }

    @Test
    public void job2TestcasesAreCreatedCopiedRenamedAndDeleted() throws Exception {
        TreePath operationPath = path(testcase("t1").getPath()).getParentPath();
        // the first name does not match the pattern, the dialog asks again
        click(operationPath, "tree.operation.popup.menu.create", "bad/name", "second");
        assertTrue(new File(operationHome, "second.request").isFile());
        // The new testcase is selected in the tree after it is created.
        assertSame(testcase("second"), module.getTree().getSelectionPath().getLastPathComponent());

        click(testcase("second"), "tree.testcase.popup.menu.duplicate", "third");
        assertTrue(new File(operationHome, "third.testcase").isFile());

        // Pasting puts the testcase into the operation that is selected, so the operation is
        // selected first.
        module.getTree().setSelectionPath(operationPath);
        // invokeLater because the import opens a modal name dialog that is answered below from
        // this thread.
        SwingUtilities.invokeLater(() -> module.getTree().getTransferHandler().importData(
                new TransferHandler.TransferSupport(module.getTree(), new TestcaseTransferable(testcase("t1")))));
        E2EBuilderDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextField.class).setText("pasted");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
        // The copy keeps t1's description "first", so the pasted testcase carries t1's properties.
        assertEquals("first", testcase("pasted").getDescription());

        click(testcase("third"), "tree.testcase.popup.menu.rename", "renamed");
        // Renaming moves the files: third.testcase is gone and the request now lies under the new
        // name.
        assertFalse(new File(operationHome, "third.testcase").exists());
        assertTrue(new File(operationHome, "renamed.request").isFile());

        // A single null answer confirms the deletion.
        click(testcase("renamed"), "tree.testcase.popup.menu.delete", (String) null);
        assertFalse(new File(operationHome, "renamed.testcase").exists());
        // After creating three names and deleting one, pasted, second and t1 remain.
        assertEquals("[pasted, second, t1]", operation("order").getChildren().keySet().toString());
    }

    @Test
    public void job3PreferencesAreWrittenBack() throws Exception {
        AbstractSynchronousTestcase second = testcase("second");
        // Opens the properties dialog of the testcase second; its text area holds the description.
        SwingUtilities.invokeLater(() -> item(popup(path(second.getPath())), "tree.testcase.popup.menu.properties").doClick());
        E2EBuilderDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextArea.class).setText("edited");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("edited", second.getDescription());
        // The new description must reach the .testcase file as a properties entry, not only the
        // object in memory.
        assertTrue(new String(Files.readAllBytes(new File(operationHome, "second.testcase").toPath()), StandardCharsets.UTF_8)
                .contains("description=edited"));
    }

    @Test
    public void job4AnInvalidXmlRequestDisablesRunning() throws Exception {
        AbstractSynchronousTestcase t1 = testcase("t1");
        select(path(t1.getPath()));
        // Selecting t1 shows its request tabs; the XML editor holds t1.request as written in
        // startBuilder.
        AbstractXmlCodeEditor editor = find(find(module.getView(), RequestTabbedView.class), AbstractXmlCodeEditor.class);
        assertTrue(editor.getText().contains("<a>2</a>"));
        // An unclosed tag makes the request invalid, and the run item of the testcase popup is
        // then disabled.
        SwingUtilities.invokeAndWait(() -> editor.setText("<ns:order"));
        assertTrue(t1.getRequest().hasErrors());
        assertFalse(item(popup(path(t1.getPath())), "tree.testcase.popup.menu.run").isEnabled());
        // Any well-formed XML clears the errors and enables running again.
        SwingUtilities.invokeAndWait(() -> editor.setText("<a/>"));
        assertFalse(t1.getRequest().hasErrors());
        assertTrue(item(popup(path(t1.getPath())), "tree.testcase.popup.menu.run").isEnabled());
    }

    @Test
    public void job5ARunStoresTheResponseOfTheServiceAndItsTrace() throws Exception {
        AbstractSynchronousTestcase t1 = testcase("t1");
        // Runs t1 through its popup and waits for the finish event.
        run(t1);
        // The run of the order request is expected to end with status 6; rule2's fault ends with
        // 8.
        assertEquals(6, t1.getStatus());
        String response = t1.getResponseData();
        // 2 plus 3 from t1.request; the response text goes into the message if the check fails.
        assertTrue(response, response.contains("<sum xsi:type=\"xsd:decimal\">5</sum>"));
        // The response log, the diagram tree and the IO file are stored by the run as well.
        assertTrue(t1.getResponseLog().getData().contains("200"));
        assertNotNull(t1.getUmlTree());
        assertTrue(t1.getIOFile().isFile());
        assertTrue(new File(operationHome, "t1.request").isFile());
    }

    @Test
    public void job6TheResponseTreeAndTheResponseLogAreShown() throws Exception {
        AbstractSynchronousTestcase t1 = testcase("t1");
        select(path(t1.getPath()));
        ResponseTabbedView responseView = find(module.getView(), ResponseTabbedView.class);
        // The response tab is selected before its tree is looked up.
        SwingUtilities.invokeAndWait(() -> responseView.setSelected(true));
        Tree tree = find(responseView, Tree.class);
        Object root = tree.getModel().getRoot();
        TestcaseWatch sum = null;
        // Looks for the watch named sum among the root's children; if none exists sum stays null
        // and the next line throws NullPointerException.
        for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
            Object child = tree.getModel().getChild(root, i);
            if (child instanceof TestcaseWatch && "sum".equals(((TestcaseWatch) child).getName())) {
                sum = (TestcaseWatch) child;
            }
        }
        assertEquals("5", sum.getValueAsString());
        assertTrue(((ch.e2e.swing.model.AbstractTreeModel) tree.getModel()).getPopupMenu(new TreePath[] {path(root, sum)})
                instanceof ResponsePopup);

        // The response log is a child node of the testcase, so its path is the testcase's path
        // plus the log.
        Object[] logPath = Arrays.copyOf(t1.getPath(), t1.getPath().length + 1);
        logPath[logPath.length - 1] = t1.getResponseLog();
        select(path(logPath));
        // Selecting the log node shows the log file view.
        assertNotNull(find(module.getView(), ResponseLogFileView.class));
    }

    @Test
    public void job7ADiagramLinkIsHandledOnce() throws Exception {
        UmlTabbedView uml = module.getView().getUmlView();
        // A list that can be written from whichever thread the controller delivers events on while
        // the test reads it.
        List<EventObject> waits = new CopyOnWriteArrayList<>();
        EventController.register(e -> {
            // Only wait-state events of the diagram view are kept; other views may fire the same
            // event type.
            if (e.getSource() == uml) {
                waits.add(e);
            }
        }, SetFrameWaitStateEvent.class);
        // the view sets the wait cursor on and off around each link it handles
        SwingUtilities.invokeAndWait(() -> EventController.fire(new OpenLinkEvent(this, "no link")));
        // One wait event to turn the cursor on and one to turn it off, so a second handling of the
        // link would give 4.
        assertEquals(2, waits.size());
    }

    @Test
    public void job7AWsdlIsImportedFromTheMenuAndMergedWhenItsNameIsKept() throws Exception {
        File wsdl = FOLDER.newFile("shop.wsdl");
        // The WSDL text is taken from the importer's own test so both import the same document.
        Files.write(wsdl.toPath(), WSDLImportIntoProjectTest.WSDL.getBytes(StandardCharsets.UTF_8));
        // The WSDL import dialog's text field takes the file path.
        menu("menu.wsdl.import", wsdl.getPath());
        // The imported WSDL appears as the node shop, from the file name, next to Shop.
        waitFor(() -> module.getRoot().exists("shop"));
        File home = new File(module.getRoot().getHome(), "shop");
        assertTrue(new File(home, "order/template.xml").isFile());
        // The project remembers the last imported URL, here the path ending in shop.wsdl.
        assertTrue(module.getProjectProperty("url_import", "").endsWith("shop.wsdl"));

        // the name selection keeps "shop", the merge question is answered with yes
        File testcase = new File(home, "order/kept.testcase");
        // A testcase that exists only on disk, so it survives the second import only if the
        // folders are merged.
        write(testcase, "status=7\n");
        Object before = module.getRoot().get("shop");
        // Three dialogs, each confirmed unchanged: the name selection, then the merge question.
        menu("menu.wsdl.import", null, null, null);
        // The node is rebuilt by the second import, so the wait is for a new object under the same
        // name, compared by identity.
        waitFor(() -> module.getRoot().get("shop") != null && module.getRoot().get("shop") != before);
        assertTrue(testcase.isFile());
    }

    @Test
    public void job8AWsdlFolderIsRenamedAndDeletedFromItsPopup() throws Exception {
        TreePath path = path(module.getRoot(), module.getRoot().get("shop"));
        // The popup's rename dialog gets the new name imported.
        click(path, "tree.wsdl.popup.menu.rename", "imported");
        waitFor(() -> module.getRoot().exists("imported"));
        assertFalse(module.getRoot().exists("shop"));

        click(path(module.getRoot(), module.getRoot().get("imported")), "tree.wsdl.popup.menu.delete", (String) null);
        waitFor(() -> !module.getRoot().exists("imported"));
        // No folder named shop remains under the root's home once the node is renamed and deleted.
        assertFalse(new File(module.getRoot().getHome(), "shop").exists());
    }

    @Test
    public void job9ATestcaseIsExportedAndARepositoryImportIsReported() throws Exception {
        File target = new File(FOLDER.getRoot(), "export/order");
        // The export dialog takes the new name copy; a file chooser opens after it for the target
        // folder.
        click(testcase("t1"), "tree.testcase.popup.menu.export", "copy");
        choose(target);
        // The export is finished when both the .testcase and the .request file of copy exist.
        waitFor(() -> new File(target, "copy.testcase").isFile() && new File(target, "copy.request").isFile());
        assertTrue(new File(target, "template.xml").isFile());
        // The template is copied next to the testcase, and the custom location stays in the
        // exported properties.
        assertTrue(new String(Files.readAllBytes(new File(target, "copy.testcase").toPath()), StandardCharsets.UTF_8)
                .contains("location.custom="));

        // newFile creates an empty file, which the repository import cannot read.
        File repository = FOLDER.newFile("shop.rep");
        menu("menu.wsdl.import.repository");
        choose(repository);
        // Confirms the one dialog that follows the choice of the file.
        answer((String) null);
        // The failure is reported in the message view rather than by throwing.
        waitFor(() -> Arrays.toString(module.getMessageView().getMessages()).contains("The repository shop.rep cannot be imported"));
    }

    @Test
    public void job9BAnIntegerParameterIsEditedInTheRequestTreeAndANonIntegerRefused() throws Exception {
        AbstractSynchronousTestcase t1 = testcase("t1");
        select(path(t1.getPath()));
        Tree tree = find(find(module.getView(), RequestTabbedView.class), Tree.class);
        // The root's first child is parameter a, the first one of the order template.
        TreePath a = path(tree.getModel().getRoot(), tree.getModel().getChild(tree.getModel().getRoot(), 0));
        // The same edit runs twice: 4 is taken, four is not an integer and is refused, so a still
        // reads 4 after each turn.
        for (String text : new String[] {"4", "four"}) {
            SwingUtilities.invokeAndWait(() -> {
                tree.setSelectionPath(a);
                tree.startEditingAtPath(a);
                find(tree, JTextField.class).setText(text);
                tree.stopEditing();
            });
            assertEquals("4", ((ch.e2e.builder.trace.testcase.parameter.Parameter) a.getLastPathComponent()).getValueAsString());
        }
        run(t1);
        // a=4 and b=3 give the sum 7 on the next run.
        assertTrue(t1.getResponseData(), t1.getResponseData().contains("<sum xsi:type=\"xsd:decimal\">7</sum>"));
    }

    @Test
    public void job9CTheWarningNamesTheMockupsTheServiceDidNotUse() throws Exception {
        // The ids file in the WSDL folder names A_1 db and A_2 stock, both in package shop; the
        // warning uses these names.
        write(new File(operationHome.getParentFile(), "adapter.template.ids"), "<ids><UniqueId id='A_1' name='db' package='shop'/>"
                + "<UniqueId id='A_2' name='stock' package='shop'/></ids>");
        AbstractSynchronousTestcase pasted = testcase("pasted");
        // Mock outputs are enabled for both adapters, but the service was started with only A_1 as
        // a backend.
        write(pasted.getAdapterOutputsFile(), "<AdapterOutputs><Adapter id='A_1'><AdapterOutput enabled='true'><sum>9</sum>"
                + "</AdapterOutput></Adapter><Adapter id='A_2'><AdapterOutput enabled='true'><n>2</n></AdapterOutput></Adapter></AdapterOutputs>");
        CountDownLatch done = new CountDownLatch(1);
        // Registered before the click, as in run, which cannot be used here because the warning
        // dialog must be read before the run finishes.
        EventController.register(e -> done.countDown(), TestcaseRunFinishedEvent.class);
        click(pasted, "tree.testcase.popup.menu.run");
        E2EBuilderDialog warning = waitForDialog();
        String text = find(warning, JTextArea.class).getText();
        // Hidden directly instead of pressing a button, so the run goes on.
        SwingUtilities.invokeAndWait(() -> warning.setVisible(false));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Only db's mock was asked for, so one of the two is named as unused.
        assertEquals("1 of 2 mock-ups used.\nThe mock-up of stock [shop] was not used.", text);
        // the service took the mock-up of db as its backend's answer
        assertTrue(pasted.getResponseData(), pasted.getResponseData().contains("<sum xsi:type=\"xsd:decimal\">9</sum>"));
    }

    @Test
    public void job9DTheMockDataOfTheLastRunIsLoadedFromTheTestcasePopupAndSent() throws Exception {
        AbstractSynchronousTestcase t1 = testcase("t1");
        // Loads the backend answers of the last run as mock data of t1 and confirms the one
        // dialog.
        click(t1, "tree.testcase.popup.menu.mock.backends", (String) null);
        run(t1);
        // the answer db gave in the last run (job9B) is sent, and the service takes it
        String request = new String(Files.readAllBytes(new File(t1.getTraceFolder(), "request").toPath()), StandardCharsets.UTF_8);
        // The last run of t1 was job9B's, in which db answered sum 7; the trace folder's request
        // file carries it under A_1.
        assertTrue(request, request.matches("(?s).*<Adapter id=\"A_1\">\\s*<AdapterOutput enabled=\"true\">\\s*<sum[^>]*>7</sum>.*"));
        // The db node of the diagram is marked as a mock-up, since its answer came from the mock
        // data.
        assertTrue(((Adapter) t1.getUmlTree().findChild("db")).isMockup());
    }

    @Test
    public void job9ETreeEditsAreSavedWhenTheRequestSwitchesToXml() throws Exception {
        AbstractSynchronousTestcase t1 = testcase("t1");
        select(path(t1.getPath()));
        RequestTabbedView view = find(module.getView(), RequestTabbedView.class);
        Tree tree = find(view, Tree.class);
        // The root's second child is parameter b.
        TreePath b = path(tree.getModel().getRoot(), tree.getModel().getChild(tree.getModel().getRoot(), 1));
        SwingUtilities.invokeAndWait(() -> {
            tree.setSelectionPath(b);
            tree.startEditingAtPath(b);
            find(tree, JTextField.class).setText("8");
            tree.stopEditing();
            // Presses the command bar button labelled xml, which switches the request from the
            // tree to XML.
            for (Component c : find(view, CommandBar.class).getComponents()) {
                if (c instanceof AbstractButton && "xml".equals(((AbstractButton) c).getText())) {
                    ((AbstractButton) c).doClick();
                }
            }
        });
        // Selecting another testcase on the event thread means the switch has been handled before
        // the file is read.
        select(path(testcase("pasted").getPath()));
        String request = new String(Files.readAllBytes(new File(operationHome, "t1.request").toPath()), StandardCharsets.UTF_8);
        // The edit in the tree must have reached t1.request as b=8.
        assertTrue(request, request.matches("(?s).*<b[^>]*>8</b>.*"));
    }

    @Test
    public void rule1ASecondRunOnTheSameLocationIsRejectedWhileOneRuns() throws Exception {
        AbstractSynchronousTestcase t1 = testcase("t1");
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        // Holds the first run inside runStarted until release counts down, so the second run
        // starts while the first is still running.
        TestcaseRunListener blocking = new TestcaseRunListener() {
            public void runStarted(ch.e2e.builder.trace.testcase.Testcase testcase) {
                started.countDown();
                try {
                    // Bounded at 20 seconds so a test that fails before release cannot keep the
                    // run waiting for ever.
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }

            public void runFinished(ch.e2e.builder.trace.testcase.Testcase testcase) {
                finished.countDown();
            }
        };
        RunTestcaseExecuter executer = new RunTestcaseExecuter(module);
        executer.runTestcaseEmbedded(t1, Arrays.asList(blocking));
        assertTrue(started.await(20, TimeUnit.SECONDS));
        // pasted is a copy of t1, so it calls the same location and must be refused while t1 runs.
        executer.runTestcaseEmbedded(testcase("pasted"), null);
        release.countDown();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // The message is shown on the event thread, so the queue is drained before the view is
        // read.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(Arrays.toString(module.getMessageView().getMessages()).contains("pasted is not run"));
    }

    @Test
    public void rule2ClearingResultsAndAFaultOfTheService() throws Exception {
        // The testcase of the document-style operation cancel, whose request holds no operation.
        AbstractSynchronousTestcase empty = (AbstractSynchronousTestcase) operation("cancel").getChildren().get("empty");
        run(empty);
        // The service answers with a fault, and the run ends with status 8.
        assertEquals(8, empty.getStatus());
        assertTrue(empty.getResponseData(), empty.getResponseData().contains("The request holds no SOAP operation."));

        click(empty, "tree.testcase.popup.menu.clear");
        // Clearing sets status 7 and deletes the trace folder of the last run.
        assertEquals(7, empty.getStatus());
        assertFalse(empty.getTraceFolder().exists());
        // as the project reads it when it is opened again
        assertTrue(new String(Files.readAllBytes(empty.getProperties().getPropertiesFile().toPath()), StandardCharsets.UTF_8)
                .contains("status=7"));
    }

    @Test
    public void rule3AWsdlTheImportScriptRejectsIsReportedByTheHost() throws Exception {
        File other = FOLDER.newFile("other.wsdl");
        // Well-formed XML that is not a WSDL, so the import itself reports the error rather than
        // the XML parser.
        write(other, "<a/>");
        menu("menu.wsdl.import", other.getPath());
        E2EBuilderDialog dialog = waitForDialog();
        // The message names the WSDL by its file name without .wsdl.
        assertTrue(find(dialog, JTextArea.class).getText().contains("other: The document is not a WSDL 1.1 document."));
        SwingUtilities.invokeAndWait(() -> dialog.getRootPane().getDefaultButton().doClick());
        // A rejected WSDL leaves no node in the tree.
        assertFalse(module.getRoot().exists("other"));
    }

    @Test
    public void rule4AFloatParameterTakesNegativeValues() throws Exception {
        FloatEditor editor = new FloatEditor(module);
        // Asks for an editor component with no tree and no value and casts it to the number field
        // it returns.
        InputDoubleField field = (InputDoubleField) editor.getTreeCellEditorComponent(null, null, false, false, true, 0);
        // The field's own decimal separator is used, so -2.5 is typed correctly in any locale.
        field.setText("-2" + field.getDecimalSeparator() + "5");
        // Delta 0 is enough, as -2.5 is exact in binary.
        assertEquals(-2.5, ((Number) editor.getCellEditorValue()).doubleValue(), 0);
    }

    @Test
    public void rule5ADebugRunStoresTheTimeoutAndTraceSettingItSwitchedOff() throws Exception {
        AbstractSynchronousTestcase empty = (AbstractSynchronousTestcase) operation("cancel").getChildren().get("empty");
        // The values set before the debug run are what the properties file must hold afterwards.
        empty.setTimeout(30);
        empty.getTraceSettings().setEnabled(true);
        // Runs the debug transaction directly on this thread, so the file can be read as soon as
        // it returns.
        new TestcaseDebugRunTransaction(module, null).doTransaction(empty);
        String stored = new String(Files.readAllBytes(empty.getProperties().getPropertiesFile().toPath()), StandardCharsets.UTF_8);
        // The file must still hold the timeout 30 and trace.enabled=true, the settings from before
        // the debug run.
        assertTrue(stored, stored.contains("timeout=30") && stored.contains("trace.enabled=true"));
    }
}
