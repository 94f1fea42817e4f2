/*
 * Drives the regression-test module end to end. startBuilder starts the real builder on a new
 * temporary project and registers the NameTest type. Each test then works on the suite tree, its
 * XML files on disk and the Swing dialogs the way a user would. The helpers click and answer split
 * one UI action across two threads: click queues a context-menu click on the event thread, and
 * answer, on the test thread, polls for the modal dialog that click opens and fills it in on the
 * event thread. Runs are fired as DoTransactionEvent and awaited on a latch. The tests share the
 * static fields and the suites they create, so the name order (job*, then rule*, then trace*) is
 * part of the contract.
 */
package ch.e2e.builder.regtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.E2EBuilderInputDialog;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.regtest.gui.GeneralTestcasePreferencesPanel;
import ch.e2e.builder.regtest.gui.ImportTestcaseDialog;
import ch.e2e.builder.regtest.gui.LibraryChooserDialog;
import ch.e2e.builder.regtest.gui.SelectTestActionDialog;
import ch.e2e.builder.regtest.gui.TestcasePreferencesDialog;
import ch.e2e.builder.regtest.gui.swing.AdvancedOptionsDialog;
import ch.e2e.builder.regtest.gui.swing.FileOptionPane;
import ch.e2e.builder.regtest.gui.swing.StringListOptionPane;
import ch.e2e.builder.regtest.gui.swing.StringOptionPane;
import ch.e2e.builder.regtest.event.TestSuiteTreeChangedEvent;
import ch.e2e.builder.regtest.testsuite.Library;
import ch.e2e.builder.regtest.testsuite.TestSuiteRoot;
import ch.e2e.builder.regtest.testsuite.TestSuiteRunTransaction;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.builder.regtest.testsuite.TestcaseRunTransaction;
import ch.e2e.builder.regtest.testsuite.TraceTestcase;
import ch.e2e.builder.regtest.testsuite.TraceTestcaseRoot;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.builder.regtest.tools.TestClassFactory;
import ch.e2e.builder.trace.service.SoapServiceStandIn;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcase;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.swing.Tree;
import ch.e2e.test.CompareFile;
import ch.e2e.test.E2ETest;
import ch.e2e.test.E2ETestSuiteTemplateFactory;
import ch.e2e.test.Testable;
import ch.e2e.test.TypeFactory;
import ch.e2e.test.XMLCompare;
import ch.e2e.test.options.Option;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.xml.xpath.XPathConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Document;

/**
 * The jobs of the regression-test module through the real E2EBuilder (modules.list), on a new
 * project. Needs a display (Xvfb). The tests build on each other and run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegtestModuleTest {

    /**
     * One folder for the whole class. It holds the project and the loose compare files of job9,
     * and JUnit deletes it after the last test.
     */
    @ClassRule
    public static final TemporaryFolder FOLDER = new TemporaryFolder();

    /**
     * Set once in startBuilder and passed to E2EBuilder.main; every expected path below is
     * resolved against it.
     */
    private static File project;
    /**
     * Looked up once after startup; tests read the suite model, the view, the libraries and the
     * translations of menu and button texts from it.
     */
    private static RegressionTestModule module;
    /**
     * Stays null until trace1 creates it, which is why stopService checks it before stopping it.
     */
    private static SoapServiceStandIn service;

    /**
     * A test type that fails for test cases whose name starts with "bad".
     */
    public static class NameTest extends E2ETest {
        /**
         * Fails through assertFalse when the owning test case's name starts with "bad". In job3,
         * "good" passes and "bad one" gets one error; after job4 renames it to "fixed", it passes.
         */
        public void doTest() {
            assertFalse("bad name", getOwner().getName().startsWith("bad"));
        }

        public String getRecommendedCompareType() {
            return null;
        }
    }

    @BeforeClass
    public static void startBuilder() throws Exception {
        // The folder is created empty before main runs, so the project templates job1 checks for
        // come from the builder's startup.
        project = FOLDER.newFolder("project");
        // Registers the type under the name "NameTest", which newTestcase later passes to getType
        // and to the Testcase constructor, and which appears as the type attribute in the suite
        // files.
        TypeFactory.getInstance().addType("NameTest", NameTest.class.getName(), true, true, null);
        E2EBuilder.main(new String[] {project.getAbsolutePath()});
        // The module is found by its registered name and cast; a different module class under that
        // name would throw ClassCastException here and abort the whole class.
        module = (RegressionTestModule) E2EBuilder.getInstance().getModule("RegressionTestModule");
    }

    @AfterClass
    public static void stopService() {
        if (service != null) {
            service.stop();
        }
    }

    /**
     * The root's children are the top-level suites in insertion order: Smoke Suite at 0 (job2),
     * Traces at 1 (job6) and Payments at 2 (trace1).
     */
    private static TestSuiteRoot root() {
        return (TestSuiteRoot) module.getSuiteModel().getRoot();
    }

    /**
     * The builder writes testsuite.xml and global.settings.xml here, and each suite gets its own
     * subfolder.
     */
    private static File suiteFolder() {
        return new File(project, "regressiontest/testsuite");
    }

    /**
     * Only builds the test case under parent; it joins the tree and the suite file only when the
     * caller passes it to insertTestcase.
     */
    private static Testcase newTestcase(TreeTestSuite parent, String name) throws Exception {
        Testcase testcase = new Testcase("NameTest", (E2ETest) TypeFactory.getInstance().getType("NameTest").newInstance(), parent);
        testcase.setName(name);
        return testcase;
    }

    /**
     * Parses the file again on each call, so the assertions see what is on disk now.
     */
    private static Document parse(File file) throws Exception {
        return DomUtilities.parse(file, false, false);
    }

    private static String xpath(File file, String xpath) throws Exception {
        // With a STRING result, XPath turns an empty node set into "". Tests use that to assert
        // that an element or attribute was removed, as in job4 and job7.
        return (String) DomUtilities.evaluate(parse(file), xpath, XPathConstants.STRING);
    }

    /**
     * Fires the run transaction through the host and waits for the tree refresh it ends with.
     */
    private static void run(E2EBuilderTransaction transaction, Testable test) throws Exception {
        // The listener is registered before the event is fired, so a refresh that arrives while
        // fire is still returning is not missed.
        CountDownLatch done = new CountDownLatch(1);
        EventController.register(e -> done.countDown(), TestSuiteTreeChangedEvent.class);
        EventController.fire(new DoTransactionEvent(RegtestModuleTest.class, transaction, test));
        // Waits at most 20 seconds for a TestSuiteTreeChangedEvent; if none comes, the assertion
        // fails the test.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // An empty invokeAndWait returns only after the event-thread work queued before it has
        // run, so tree updates posted by the run are done before the caller asserts.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static TreeTestSuite traces() {
        // Index 1 only holds once job6 has inserted the Traces suite after Smoke Suite.
        return (TreeTestSuite) root().getTestcases().get(1);
    }

    private static Testable test(TreeTestSuite suite, String name) {
        // Returns the first child with that name, so of the two "twin" cases in trace5 it would
        // return the earlier one. If no child matches, get throws NoSuchElementException.
        return suite.getTestcases().stream().filter(t -> t.getName().equals(name)).findFirst().get();
    }

    private static void write(File file, String text) throws Exception {
        // mkdirs lets nested paths such as the ".$fixed.trace/request" file be written into
        // folders that do not exist yet. Files.write replaces an existing file, which trace1
        // relies on when it rewrites the id file of job6.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Clicks the item of the node's context menu on the event thread, as a user does; the dialogs
     * it opens are answered with answer.
     */
    private static void click(Object node, String key) {
        // invokeLater is used instead of invokeAndWait because the menu item opens a modal dialog
        // that keeps this runnable from finishing; the test thread has to stay free to find and
        // answer that dialog.
        SwingUtilities.invokeLater(() -> {
            // The popup is built for a one-element TreePath holding just the node, as if only that
            // node were selected.
            for (Component item : module.getSuiteModel().getPopupMenu(new TreePath[] {new TreePath(node)}).getComponents()) {
                // Items are matched by their translated text, so the key must be a module
                // translation key. Only the menu's direct components are checked; if nothing
                // matches, nothing is clicked, and the following answer fails after its timeout.
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(module.getTranslation(key))) {
                    ((JMenuItem) item).doClick();
                }
            }
        });
    }

    /**
     * Waits for a dialog showing a component of the type (or being one) and answers it on the event
     * thread; then waits until the event thread is idle.
     */
    private static <T> void answer(Class<T> type, Consumer<T> answer) throws Exception {
        // 200 polls with a 50 ms sleep between them give up after roughly ten seconds.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                // Only dialogs that are showing count. The window itself can be the wanted type,
                // such as TestcasePreferencesDialog, or contain it, such as a Tree or a
                // JOptionPane; the first window that matches wins.
                T found = !(window instanceof Dialog) || !window.isShowing() ? null
                        : type.isInstance(window) ? type.cast(window) : find(window, type);
                if (found != null) {
                    // a later event: the dialog's own shown handlers (the option pane's value reset) run first
                    SwingUtilities.invokeAndWait(() -> { });
                    // The answer runs on the event thread because Swing components may only be
                    // touched there.
                    SwingUtilities.invokeAndWait(() -> answer.accept(found));
                    // Two more drains let the events the answer posts run before the caller
                    // continues: the dialog closing, the persistence it triggers and any dialog
                    // that opens next.
                    SwingUtilities.invokeAndWait(() -> { });
                    SwingUtilities.invokeAndWait(() -> { });
                    return;
                }
            }
            // Waits before looking at the windows again; the dialog may not have been shown yet.
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + type.getSimpleName());
    }

    private static <T> T find(Container container, Class<T> type) {
        // With an always-true condition, this returns the first component of the type in
        // depth-first order.
        return find(container, type, c -> true);
    }

    private static <T> T find(Container container, Class<T> type, Predicate<T> condition) {
        // Searches depth-first, checking each component before its children. When several
        // components match, such as the two lists of the preferences panel, the first in layout
        // order is returned.
        for (Component c : container.getComponents()) {
            // When a component has the right type but fails the condition, the search still goes
            // down into its children instead of skipping it.
            T found = type.isInstance(c) && condition.test(type.cast(c)) ? type.cast(c)
                    : c instanceof Container ? find((Container) c, type, condition) : null;
            if (found != null) {
                return found;
            }
        }
        // Returns null when nothing matches, so callers that chain calls on the result fail with a
        // NullPointerException there.
        return null;
    }

    private static void select(Object... path) throws Exception {
        // The path starts at the root object, as in select(root(), traces(), fixed); the selection
        // is set on the event thread.
        SwingUtilities.invokeAndWait(() -> module.getView().getSuiteTree().setSelectionPath(new TreePath(path)));
        // the hierarchy view takes the selection in a later event and refreshes the diff pane in one more
        SwingUtilities.invokeAndWait(() -> { });
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void job1TheProjectOpensWithTheTemplatesAndTheSuiteTree() throws Exception {
        // Both templates exist right after startup, before any test has created a suite.
        assertTrue(new File(suiteFolder(), "testsuite.xml").isFile());
        assertTrue(new File(suiteFolder(), "global.settings.xml").isFile());
        // The root takes the project folder's absolute path as its "project.folder" property.
        assertEquals(project.getAbsolutePath(), root().getProperties().get("project.folder"));
        // the global settings are no suite of the tree
        assertEquals(0, root().getTestcases().size());
        // Being shown means the module view is really on screen, which is why a display is needed.
        assertTrue(module.getView().getSuiteTree().isShowing());
        // assertSame shows that the libraries tree uses the module's own libraries object as its
        // root, so the Library that rule2 adds reaches the tree through that object.
        assertSame(module.getLibraries(), module.getView().getLibrariesTree().getModel().getRoot());
    }

    @Test
    public void job2CreatedSuitesAndTestCasesArePersisted() throws Exception {
        // The suite's folder name is the suite name with the space replaced by an underscore:
        // "Smoke Suite" gives "Smoke_Suite", as the expected file path shows.
        TreeTestSuite suite = root().createNewTestsuite("Smoke Suite", 0);
        suite.insertTestcase(newTestcase(suite, "good"), 0);
        suite.insertTestcase(newTestcase(suite, "bad one"), 1);
        File file = new File(suiteFolder(), "Smoke_Suite/testsuite.xml");
        assertEquals(file, suite.getTestSuiteFile());
        assertEquals("Smoke Suite", xpath(file, "/testcases/@name"));
        assertEquals("NameTest", xpath(file, "/testcases/testcase[@name='bad one']/@type"));
        // The new suite is the second include of the root file, because the first include is the
        // global settings, as the next assertion shows.
        assertEquals("Smoke_Suite/testsuite.xml", xpath(new File(suiteFolder(), "testsuite.xml"), "/testcases/include[2]/@file"));
        // the include of the global settings stays
        assertEquals("global.settings.xml", xpath(new File(suiteFolder(), "testsuite.xml"), "/testcases/include[1]/@file"));
    }

    @Test
    public void job3RunningATestCaseAndASuiteGivesTheirResults() throws Exception {
        // Indexes follow the insert order of job2: "good" at 0 and "bad one" at 1.
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        Testcase good = (Testcase) suite.getTestcases().get(0);
        Testcase bad = (Testcase) suite.getTestcases().get(1);
        run(new TestcaseRunTransaction(), good);
        assertTrue(good.isRun());
        assertEquals(0, good.getErrors().size());
        // The tree's type code of the passed case (11) is checked against that of the failed case
        // (12) further down.
        assertEquals(11, module.getSuiteModel().getType(good));

        // Running from the root runs every suite, so both cases run and "bad one" collects
        // NameTest's single assertion error.
        run(new TestSuiteRunTransaction(), root());
        assertEquals(1, bad.getErrors().size());
        assertEquals(12, module.getSuiteModel().getType(bad));
        File errors = new File(suiteFolder(), "Smoke_Suite/testsuite.errors");
        // The [*] predicate keeps only Testcase entries that have child elements, and the string
        // value is taken from the first of them. The file has one Testcase entry per case, two in
        // all, and the first one with children is the failed "bad one".
        assertEquals("bad one", xpath(errors, "/Errors/Testcase[*]/@name"));
        assertEquals(2, parse(errors).getElementsByTagName("Testcase").getLength());
    }

    @Test
    public void job4RenameAndRemoveATestCase() throws Exception {
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        Testcase bad = (Testcase) suite.getTestcases().get(1);
        // rename changes the name in memory, and persist is given the old name so that the entry
        // stored as "bad one" is rewritten as "fixed". Afterwards, looking up the old name gives
        // "".
        bad.rename("fixed");
        bad.persist("bad one");
        File file = suite.getTestSuiteFile();
        assertEquals("", xpath(file, "/testcases/testcase[@name='bad one']/@type"));
        assertEquals("NameTest", xpath(file, "/testcases/testcase[@name='fixed']/@type"));

        // Deleting "good" at index 0 leaves one testcase element in the file and moves "fixed" to
        // index 0.
        suite.deleteTestcase((Testcase) suite.getTestcases().get(0));
        assertEquals(1, parse(file).getElementsByTagName("testcase").getLength());
        assertEquals("fixed", suite.getTestcases().get(0).getName());
    }

    @Test
    public void job5TheTraceTestTypesAreTestActionsOfTheModule() throws Exception {
        // the test-action dialog lists the test actions; the class folder's manifest names the plug-in bundle
        assertTrue(TestClassFactory.getInstance().getTestActions().keySet().containsAll(
                Arrays.asList("WSDLImportTest", "Wsdl2SoapTest", "TestcaseTest", "RunImportWSDLTestcaseTest")));
        // TestcaseCompare must be a known result test, because trace1 picks it as the Payments
        // suite's option type.
        assertTrue(TestClassFactory.getInstance().getResultTests().containsKey("TestcaseCompare"));
    }

    @Test
    public void job6TraceTestCasesAndATraceFolderAreImported() throws Exception {
        // The operation folder holds the template, the executed test case file and its trace
        // folder that the import dialog lists.
        File operation = new File(project, "testcase/w1/op1");
        // These id files and the template are written by hand so that the import dialogs have
        // trace data to offer for this operation.
        write(new File(project, "testcase/.wsdl.folder.ids"), "id.file.version=1\nShop=w1\n");
        write(new File(project, "testcase/w1/.synchronous.id"), "id.file.version=1\nShopService.ShopPort.order=op1\n");
        write(new File(operation, "template.xml"), "<template service=\"ShopService\" port=\"ShopPort\" operation=\"order\""
                + " namespace=\"urn:shop\" location=\"http://localhost:8089/shop\"><request/></template>");
        write(new File(operation, "fixed.testcase"), "status=6\n");
        write(new File(operation, ".$fixed.trace/request"), "<order/>");
        // Inserted at index 1, after Smoke Suite, which is where traces() looks for it.
        TreeTestSuite traces = root().createNewTestsuite("Traces", 1);
        // A "fixed" case is placed in the suite first, so the imported "fixed" collides with it
        // and the name dialog below is shown.
        traces.insertTestcase(newTestcase(traces, "fixed"), 0);

        // the executed trace test case has the name of a test case of the suite: it is asked a new one
        click(traces, "popup.menu.item.import.testcases");
        // Selects every selectable path of the import tree and confirms through the dialog that
        // owns the tree.
        answer(Tree.class, tree -> {
            tree.setSelectionPaths(((TraceTestcaseRoot) tree.getModel().getRoot()).getSelectablePaths().toArray(new TreePath[0]));
            ((ImportTestcaseDialog) SwingUtilities.getWindowAncestor(tree)).okDialog();
        });
        // The name the collision prompt asks for; the default button confirms it.
        answer(E2EBuilderInputDialog.class, dialog -> {
            find(dialog, JTextField.class).setText("imported");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        // An imported trace case gets the TestcaseTest type, not NameTest.
        assertEquals("TestcaseTest", xpath(traces.getTestSuiteFile(), "/testcases/testcase[@name='imported']/@type"));
        // The import copies the trace data to reference/<suite>/<service.port.operation>/<case
        // name>.
        assertTrue(new File(project, "regressiontest/reference/Traces/ShopService.ShopPort.order/imported/request").isFile());

        // The same operation's data is imported again, this time as a tree of suites.
        click(traces, "popup.menu.item.import.testsuite");
        answer(Tree.class, tree -> {
            tree.setSelectionPaths(((TraceTestcaseRoot) tree.getModel().getRoot()).getSelectablePaths().toArray(new TreePath[0]));
            ((ImportTestcaseDialog) SwingUtilities.getWindowAncestor(tree)).okDialog();
        });
        // a suite for each folder down to the operation, and the executed test case in it
        Testable node = test(traces, "Shop");
        // Follows the first child down until it reaches a node that is not a suite, which must be
        // the executed case "fixed".
        while (node instanceof TreeTestSuite) {
            node = ((TreeTestSuite) node).getTestcases().get(0);
        }
        assertEquals("fixed", node.getName());
        // The suite now holds three nodes: the hand-made "fixed", the "imported" case and the
        // "Shop" suite.
        assertEquals(3, traces.getTestcases().size());
    }

    @Test
    public void job7ATestCaseGetsItsOwnLogFileShownInTheLogView() throws Exception {
        Testcase fixed = (Testcase) test(traces(), "fixed");
        // Adding a log file opens no dialog, so one drain is enough before checking.
        click(fixed, "popup.menu.item.add.logfile");
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(fixed.isLogfileSet());
        // The suite file stores the log file as the default path's absolute name.
        assertEquals(fixed.getLogfileDefault().getAbsolutePath(),
                xpath(traces().getTestSuiteFile(), "/testcases/testcase[@name='fixed']/logfile/@name"));
        // The log file gets content only after it is registered, so the view must read it from
        // disk when the case is selected.
        write(fixed.getLogfileDefault(), "logged");
        select(root(), traces(), fixed);
        // One more drain, so the log view's text update is done before it is read.
        SwingUtilities.invokeAndWait(() -> { });
        // The first JEditorPane in the module view is taken to be the log view.
        assertEquals("logged", find(module.getView(), JEditorPane.class).getText());

        // After removal the logfile element is gone, so the XPath lookup gives "".
        click(fixed, "popup.menu.item.remove.logfile");
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(fixed.isLogfileSet());
        assertEquals("", xpath(traces().getTestSuiteFile(), "/testcases/testcase[@name='fixed']/logfile/@name"));
    }

    @Test
    public void job8TestCasePreferencesAndSuiteOptionsAreEdited() throws Exception {
        // In this dialog, "fixed" is renamed to "compared" and gets an XMLCompare.
        click(test(traces(), "fixed"), "popup.menu.item.preferences");
        answer(TestcasePreferencesDialog.class, dialog -> {
            find(find(dialog, StringOptionPane.class, p -> p.getOption().getKey().equals("key.option.test.name")),
                    JTextField.class).setText("compared");
            // The type list is the list whose model is not empty; the case's own compare list
            // starts out empty.
            JList<?> types = find(dialog, JList.class, l -> l.getModel().getSize() > 0);
            for (int i = 0; i < types.getModel().getSize(); i++) {
                if (types.getModel().getElementAt(i).toString().equals("XMLCompare")) {
                    types.setSelectedIndex(i);
                }
            }
            // "-->" moves the selected type from the list of types to the case's compares.
            find(dialog, AbstractButton.class, b -> module.getTranslation("-->").equals(b.getText())).doClick();
            dialog.okDialog();
        });
        // The compare is stored as a child of results, while the test type stays NameTest.
        assertEquals("NameTest", xpath(traces().getTestSuiteFile(), "/testcases/testcase[@name='compared']/@type"));
        assertEquals("xmlCompare", xpath(traces().getTestSuiteFile(), "name(/testcases/testcase[@name='compared']/results/*)"));

        // The suite options node offers a menu of its own; the option pane asks for the option
        // type.
        click(traces().getTestSuiteOptions(), "popup.menu.item.add.options");
        answer(JOptionPane.class, pane -> {
            // Takes the preselected type, then setting the value closes the pane as OK would.
            pane.setInputValue(pane.getInitialSelectionValue());
            pane.setValue(JOptionPane.OK_OPTION);
        });
        assertEquals(1, traces().getTestSuiteOptions().size());
        // The type's name is stored as the options element's type attribute.
        String type = traces().getTestSuiteOptions().getKeys().iterator().next().getName();
        assertEquals(type, xpath(traces().getTestSuiteFile(), "/testcases/options/@type"));
        click(traces().getTestSuiteOptions().getChild(0), "popup.menu.item.edit.options");
        answer(TestcasePreferencesDialog.class, dialog -> {
            // The first enabled text option is given the value "edited", which ends up as the
            // option's value attribute.
            find(find(dialog, StringOptionPane.class, p -> p.isEnabled()), JTextField.class).setText("edited");
            dialog.okDialog();
        });
        assertEquals("edited", xpath(traces().getTestSuiteFile(), "/testcases/options/option/@value"));
        click(traces().getTestSuiteOptions().getChild(0), "popup.menu.item.remove.options");
        // Confirms the removal by clicking the button with the translated "yes" text.
        answer(E2EBuilderQuestionDialog.class, dialog -> find(dialog, AbstractButton.class,
                b -> E2EBuilder.translate("button.yes").equals(b.getText())).doClick());
        assertEquals(0, traces().getTestSuiteOptions().size());
        // With the options element removed, the type lookup gives "".
        assertEquals("", xpath(traces().getTestSuiteFile(), "/testcases/options/@type"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job9TheDiffOfAFailedCompareIsShownAndAcceptedAsReference() throws Exception {
        Testcase compared = (Testcase) test(traces(), "compared");
        // The compare at index 0 is the XMLCompare that job8 added to this case.
        XMLCompare compare = (XMLCompare) compared.getResult().getResultCompares().get(0);
        File reference = FOLDER.newFile("reference.xml");
        // The reference has count 1 and the output has count 3, so the compare must report exactly
        // one error.
        write(reference, "<order><count>1</count></order>");
        File output = FOLDER.newFile("output.xml");
        write(output, "<order><count>3</count></order>");
        ((Option<CompareFile>) compare.getOptions().get(XMLCompare.KEY_TEST_FILE)).setValue(new CompareFile(output));
        ((Option<CompareFile>) compare.getOptions().get(XMLCompare.KEY_REFERENCE_FILE)).setValue(new CompareFile(reference));
        run(new TestcaseRunTransaction(), compared);
        assertEquals(1, compared.getErrors().size());

        // Selecting the failed case fills the diff pane with the compare's message and enables
        // accept.
        select(root(), traces(), compared);
        AbstractButton accept = find(module.getView().getDiffPane(), AbstractButton.class,
                b -> module.getTranslation("diff.pane.button.accept").equals(b.getText()));
        assertTrue(find(module.getView().getDiffPane(), JTextArea.class).getText().contains("differs from the reference"));
        assertTrue(accept.isEnabled());
        // Accepting copies the output over the reference file, which the next assertion reads
        // back, and clears the case's run state.
        SwingUtilities.invokeAndWait(accept::doClick);
        assertEquals("<order><count>3</count></order>", new String(Files.readAllBytes(reference.toPath()), StandardCharsets.UTF_8));
        assertFalse(compared.isRun());
        // Run again against the accepted reference: 3 equals 3, so there are no errors.
        run(new TestcaseRunTransaction(), compared);
        assertEquals(0, compared.getErrors().size());
    }

    @Test
    public void rule1TheLastResultsAreReadBackWithTheSuite() throws Exception {
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        // Runs Smoke Suite so its latest results are written before the suite is loaded again.
        run(new TestSuiteRunTransaction(), suite);
        // Drops the cached template so that getTemplate reads the suite file and its results from
        // disk again.
        E2ETestSuiteTemplateFactory.getInstance().removeTemplate(suite.getTestSuiteFile());
        TreeTestSuite loaded = new TreeTestSuite(E2ETestSuiteTemplateFactory.getInstance().getTemplate(suite.getTestSuiteFile(), false),
                root(), false);
        Testcase fixed = (Testcase) loaded.getTestcases().get(0);
        // The reloaded "fixed" is marked as run with no errors, which can only come from the
        // results saved by the run above.
        assertTrue(fixed.isRun());
        assertEquals(0, fixed.getErrors().size());
    }

    @Test
    public void rule2AChangedLibraryReloadsTheSuitesIncludingIt() throws Exception {
        // The library is added to the module's libraries object, which is also the libraries
        // tree's root (see job1).
        Library library = new Library("Shared", module.getLibraries());
        module.getLibraries().add(library);
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        // The library's own suite file is included at index 0 of Smoke Suite.
        suite.insertTestSuite(suite.createTestSuite(
                E2ETestSuiteTemplateFactory.getInstance().getTemplate(library.getTestSuiteFile(), false), false), 0);
        TreeTestSuite included = (TreeTestSuite) suite.getTestcases().get(0);
        assertTrue(included.isLibrary());
        assertEquals("libraries/Shared", included.getPath());
        // The include is written relative to Smoke_Suite's folder, one level up into
        // libraries/Shared.
        assertEquals("../libraries/Shared/library.xml", xpath(suite.getTestSuiteFile(), "/testcases/include/@file"));

        // The new case is added through the library, yet it shows up in the including suite
        // without a manual reload.
        library.insertTestcase(newTestcase(library, "shared case"), 0);
        assertEquals("shared case", included.getTestcases().get(0).getName());
    }

    private static TreeTestSuite payments() {
        // Found by name rather than by index, since the order of the root's children could change.
        return (TreeTestSuite) test(root(), "Payments");
    }

    private static File payData(String folder, String name) {
        // Builds regressiontest/<folder>/Payments/PayService.PayPort.pay/<name>, so
        // payData("reference", "p1/request.log") points into p1's reference folder.
        return new File(project, "regressiontest/" + folder + "/Payments/PayService.PayPort.pay/" + name);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs the trace test case in the Trace Viewer's run transaction and waits for its end.
     */
    private static void runInTraceViewer(File operationHome, String name) throws Exception {
        // The latch counts down on TestcaseRunFinishedEvent, which the trace run ends with, not on
        // the tree refresh that run() waits for.
        CountDownLatch done = new CountDownLatch(1);
        EventController.register(e -> done.countDown(), TestcaseRunFinishedEvent.class);
        // The case is built straight from the template.xml in the operation folder, with that
        // folder as its home.
        SynchronousTestcase testcase = new SynchronousTestcase(name, new SynchronousTestcaseTemplate(new File(operationHome, "template.xml")),
                operationHome);
        // This TestcaseRunTransaction is the trace package's class, not the regtest one used by
        // run(). It is bound to the TraceViewerModule.
        EventController.fire(new DoTransactionEvent(RegtestModuleTest.class, new ch.e2e.builder.trace.execute.TestcaseRunTransaction(
                E2EBuilder.getInstance().getModule("TraceViewerModule"), null), testcase));
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void trace1TwoTraceTestCasesRunInTheirSuiteAgainstTheirReference() throws Exception {
        // Created with 0; its actual port is read back with getPort for the template's location,
        // so the runs below reach it.
        service = new SoapServiceStandIn(0);
        File operation = new File(project, "testcase/w2/op1");
        // The id file is rewritten to keep Shop=w1 and add the new w2 folder, because Files.write
        // replaces its content.
        write(new File(project, "testcase/.wsdl.folder.ids"), "id.file.version=1\nShop=w1\nPay=w2\n");
        write(new File(project, "testcase/w2/.synchronous.id"), "id.file.version=1\nPayService.PayPort.pay=op1\n");
        write(new File(operation, "template.xml"), "<template service='PayService' port='PayPort' operation='pay' namespace='urn:pay'"
                + " location='http://localhost:" + service.getPort() + "/pay' style='rpc'><request><parameter name='amount' type='integer'/>"
                + "</request></template>");
        // The amount in each request is the digit in the case name: p1 sends 1 and p2 sends 2.
        for (String name : new String[] {"p1", "p2"}) {
            write(new File(operation, name + ".testcase"), "trace.enabled=true\n");
            write(new File(operation, name + ".request"), "<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'>"
                    + "<soapenv:Body><ns:pay xmlns:ns='urn:pay'><amount>" + name.charAt(1) + "</amount></ns:pay></soapenv:Body></soapenv:Envelope>");
            // Each case runs in the trace viewer first, so its trace exists before the regression
            // suite imports it.
            runInTraceViewer(operation, name);
        }
        // Inserted at index 2, after Smoke Suite and Traces.
        TreeTestSuite payments = root().createNewTestsuite("Payments", 2);
        click(payments, "popup.menu.item.import.testcases");
        answer(Tree.class, tree -> {
            // Only the PayService paths are selected, so the Shop cases from job6 are not imported
            // a second time.
            tree.setSelectionPaths(((TraceTestcaseRoot) tree.getModel().getRoot()).getSelectablePaths().stream().filter(path -> ((TraceTestcase)
                    path.getLastPathComponent()).getTemplate().getFullQualifiedName().startsWith("PayService")).toArray(TreePath[]::new));
            ((ImportTestcaseDialog) SwingUtilities.getWindowAncestor(tree)).okDialog();
        });
        // the trace's runtime differs on every run: the suite's TestcaseCompare options ignore it
        click(payments.getTestSuiteOptions(), "popup.menu.item.add.options");
        answer(JOptionPane.class, pane -> {
            // Picks TestcaseCompare from the offered types by its text, instead of taking the
            // preselected one.
            pane.setInputValue(Arrays.stream(pane.getSelectionValues()).filter(t -> t.toString().equals("TestcaseCompare")).findFirst().get());
            pane.setValue(JOptionPane.OK_OPTION);
        });
        click(payments.getTestSuiteOptions().getChild(0), "popup.menu.item.edit.options");
        // "Advanced..." opens a second modal dialog, so it is clicked in a later event. Clicking
        // it inside answer's invokeAndWait would block the event thread until that dialog closed,
        // while the test thread waited.
        answer(TestcasePreferencesDialog.class, dialog -> SwingUtilities.invokeLater(
                find(dialog, AbstractButton.class, b -> "Advanced...".equals(b.getText()))::doClick));
        answer(AdvancedOptionsDialog.class, dialog -> {
            // The pane is identified by the text of its first JLabel.
            StringListOptionPane ignored = find(dialog, StringListOptionPane.class, p -> find(p, JLabel.class).getText().equals("Ignored Attributes"));
            find(ignored, JTextField.class).setText("runtime");
            // "+" adds the typed attribute name to the ignored list before the advanced dialog is
            // confirmed.
            find(ignored, AbstractButton.class, b -> "+".equals(b.getText())).doClick();
            dialog.okDialog();
        });
        // The preferences dialog stays open under the advanced one and is confirmed last.
        answer(TestcasePreferencesDialog.class, TestcasePreferencesDialog::okDialog);
        run(new TestSuiteRunTransaction(), payments);
        for (String name : new String[] {"p1", "p2"}) {
            // Each case passes, its request log holds its own amount, and its response log has the
            // runtime attribute that the option ignores.
            assertEquals(name, 0, ((Testcase) test(payments, name)).getErrors().size());
            assertTrue(read(payData(".$output", name + "/request.log")).contains("<amount>" + name.charAt(1) + "</amount>"));
            assertTrue(read(payData(".$output", name + "/response.log")).contains("runtime="));
        }
    }

    @Test
    public void trace2AChangedAnswerIsShownAndAcceptedAsReference() throws Exception {
        Testcase p1 = (Testcase) test(payments(), "p1");
        File request = payData("source", "p1.request");
        // Changing p1's source request from amount 1 to 7 makes the new answer differ from the
        // stored reference.
        write(request, read(request).replace("<amount>1<", "<amount>7<"));
        run(new TestcaseRunTransaction(), p1);
        assertEquals(1, p1.getErrors().size());
        select(root(), payments(), p1);
        // The diff pane shows the new value '7'.
        assertTrue(find(module.getView().getDiffPane(), JTextArea.class).getText().contains("'7'"));
        SwingUtilities.invokeAndWait(find(module.getView().getDiffPane(), AbstractButton.class,
                b -> module.getTranslation("diff.pane.button.accept").equals(b.getText()))::doClick);
        // Accepting copies the new request log into p1's reference folder.
        assertTrue(read(payData("reference", "p1/request.log")).contains("<amount>7</amount>"));
        run(new TestcaseRunTransaction(), p1);
        // Run again against the updated reference, p1 passes.
        assertEquals(0, p1.getErrors().size());
    }

    @Test
    public void trace3AMovedReferenceFolderAndARemovedTestCaseTakeTheirData() throws Exception {
        // Target folder for p2's reference data, next to its current folder.
        File moved = payData("reference", "p2.moved");
        click(test(payments(), "p2"), "popup.menu.item.preferences");
        answer(TestcasePreferencesDialog.class, dialog -> {
            // Setting the reference option to the new path moves the data: after OK, response.log
            // is in p2.moved and the old p2 folder is gone.
            find(find(dialog, FileOptionPane.class, p -> p.getOption().getKey().equals("xml.compare.reference.file")), JTextField.class)
                    .setText(moved.getAbsolutePath());
            dialog.okDialog();
        });
        assertTrue(new File(moved, "response.log").isFile());
        assertFalse(payData("reference", "p2").exists());
        assertEquals(moved.getAbsolutePath(), xpath(payments().getTestSuiteFile(),
                "/testcases/testcase[@name='p2']/results/testcaseCompare/option[@name='xml.compare.reference.file']/@value"));

        // Removing a case after confirming "yes" also deletes its source request and reference
        // folder, and its entry in the suite file.
        click(test(payments(), "p1"), "popup.menu.item.remove.testcase");
        answer(E2EBuilderQuestionDialog.class, dialog -> find(dialog, AbstractButton.class,
                b -> E2EBuilder.translate("button.yes").equals(b.getText())).doClick());
        assertFalse(payData("reference", "p1").exists());
        assertFalse(payData("source", "p1.request").exists());
        assertEquals("", xpath(payments().getTestSuiteFile(), "/testcases/testcase[@name='p1']/@type"));
    }

    @Test
    public void trace4ANewTestCaseKeepsItsTypedName() throws Exception {
        // Index 0 of the root is still Smoke Suite; rule2 added the library inside it, not to the
        // root.
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        click(suite, "popup.menu.item.create.testcase");
        // Choosing the test action comes first; the preferences dialog that follows sets the name.
        answer(SelectTestActionDialog.class, dialog -> {
            JList<?> actions = find(dialog, JList.class);
            for (int i = 0; i < actions.getModel().getSize(); i++) {
                if (actions.getModel().getElementAt(i).toString().equals("TestcaseTest")) {
                    actions.setSelectedIndex(i);
                }
            }
            dialog.okDialog();
        });
        answer(TestcasePreferencesDialog.class, dialog -> {
            find(find(dialog, StringOptionPane.class, p -> p.getOption().getKey().equals("key.option.test.name")),
                    JTextField.class).setText("third");
            dialog.okDialog();
        });
        assertEquals("TestcaseTest", xpath(suite.getTestSuiteFile(), "/testcases/testcase[@name='third']/@type"));
        // The tree node shows the typed name through toString.
        assertEquals("third", test(suite, "third").toString());
    }

    @Test
    public void trace5RenamingOneOfTwoTestCasesOfTheSameNameKeepsTheOther() throws Exception {
        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        // Taking the current child count as the index appends both twins at the end.
        int index = suite.getTestcases().size();
        suite.insertTestcase(newTestcase(suite, "twin"), index);
        suite.insertTestcase(newTestcase(suite, "twin"), index + 1);
        // The context menu is built for the second twin, the one at index + 1.
        click(suite.getTestcases().get(index + 1), "popup.menu.item.rename.testcase");
        answer(E2EBuilderInputDialog.class, dialog -> {
            find(dialog, JTextField.class).setText("single");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        // the entries keep their order: the first twin is untouched, the second renamed
        assertEquals(1, parse(suite.getTestSuiteFile()).getElementsByTagName("testcase").getLength() - index);
        // The last two testcase entries are the appended pair: the first keeps "twin", the renamed
        // one is "single".
        assertEquals("twin", xpath(suite.getTestSuiteFile(), "/testcases/testcase[last()-1]/@name"));
        assertEquals("single", xpath(suite.getTestSuiteFile(), "/testcases/testcase[last()]/@name"));
    }

    @Test
    public void trace6AnXMLCompareIsAddedToATraceTestCaseAndRemovedAgain() throws Exception {
        click(test(payments(), "p2"), "popup.menu.item.preferences");
        answer(TestcasePreferencesDialog.class, dialog -> {
            // Adds XMLCompare next to the TestcaseCompare that the import gave p2.
            moveCompare(dialog, "XMLCompare", "-->");
            dialog.okDialog();
        });
        File file = payments().getTestSuiteFile();
        // concat joins the element names of the first two results children, so the order is
        // checked as well: testcaseCompare first, then xmlCompare.
        assertEquals("testcaseCompare xmlCompare", xpath(file, "concat(name(/testcases/testcase[@name='p2']/results/*[1]), ' ',"
                + " name(/testcases/testcase[@name='p2']/results/*[2]))"));

        click(test(payments(), "p2"), "popup.menu.item.preferences");
        answer(TestcasePreferencesDialog.class, dialog -> {
            // Moves XMLCompare back out of the case's compares.
            JList<?> left = moveCompare(dialog, "XMLCompare", "<--");
            // each type once in the list to choose from
            assertEquals(TestClassFactory.getInstance().getResultTests().size(), left.getModel().getSize());
            dialog.okDialog();
        });
        assertEquals("testcaseCompare", xpath(file, "name(/testcases/testcase[@name='p2']/results/*)"));
        // Only the imported TestcaseCompare is left, both in the file and in memory.
        assertEquals(1, ((Testcase) test(payments(), "p2")).getResult().getResultCompares().size());
    }

    /**
     * Selects the compare in the list of types (-->) or of the test case's compares (<--) and
     * presses the button; returns the list of types.
     */
    private static JList<?> moveCompare(Container dialog, String compare, String button) {
        // The first JList inside the preferences panel, in depth-first order, is the list of
        // types.
        JList<?> left = find(find(dialog, GeneralTestcasePreferencesPanel.class), JList.class);
        // For "-->" the selection is made in the list of types; otherwise in the panel's other
        // list, found with the condition that it is not the list of types.
        JList<?> from = "-->".equals(button) ? left : find(find(dialog, GeneralTestcasePreferencesPanel.class), JList.class, l -> l != left);
        // If several entries had the same text, the last one would end up selected.
        for (int i = 0; i < from.getModel().getSize(); i++) {
            if (from.getModel().getElementAt(i).toString().equals(compare)) {
                from.setSelectedIndex(i);
            }
        }
        // The button is found by the translated arrow text and clicked on the current thread,
        // which answer makes the event thread.
        find(dialog, AbstractButton.class, b -> module.getTranslation(button).equals(b.getText())).doClick();
        return left;
    }

    @Test
    public void trace7ASuiteBecomesALibraryThatRunsWhereItIsIncluded() throws Exception {
        // Turns Payments into a library named LibA after the name is typed.
        click(payments(), "popup.menu.item.library.use.as");
        answer(E2EBuilderInputDialog.class, dialog -> {
            find(dialog, JTextField.class).setText("LibA");
            dialog.getRootPane().getDefaultButton().doClick();
        });
        File library = new File(suiteFolder(), "libraries/LibA/library.xml");
        // The library file has library as its root element and keeps p2 with its TestcaseTest
        // type.
        assertEquals("TestcaseTest", xpath(library, "/library/testcase[@name='p2']/@type"));
        // p2's source data and its moved reference folder are both copied under libraries/LibA.
        assertTrue(new File(project, "regressiontest/source/libraries/LibA/PayService.PayPort.pay/p2.request").isFile());
        assertTrue(new File(project, "regressiontest/reference/libraries/LibA/PayService.PayPort.pay/p2.moved/response.log").isFile());

        TreeTestSuite suite = (TreeTestSuite) root().getTestcases().get(0);
        // Smoke Suite includes the new library through the chooser dialog.
        click(suite, "popup.menu.item.library.import");
        answer(LibraryChooserDialog.class, dialog -> {
            // Selects LibA in the chooser by its Library object; the false flag asks the list not
            // to scroll to it.
            find(dialog, JList.class).setSelectedValue(module.getLibraries().stream()
                    .filter(l -> l.getName().equals("LibA")).findFirst().get(), false);
            dialog.okDialog();
        });
        TreeTestSuite included = (TreeTestSuite) test(suite, "LibA");
        // Running the included suite from Smoke Suite, p2 still passes, so its data is found under
        // the library's copied folders.
        run(new TestSuiteRunTransaction(), included);
        assertEquals(0, ((Testcase) test(included, "p2")).getErrors().size());
    }
}
