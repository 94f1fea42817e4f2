/*
 * Connects every event the regression-test module fires to its handler through EventController.
 * register installs them; most go through the private register helper, which runs the action,
 * turns any Exception into an error in the module's message view and then calls module.refresh.
 * The remaining listeners forward test start and finish to the E2ETestListener instance, or push
 * tree, diff-pane and hierarchy updates to the view, the view updates via invokeLater on the event
 * dispatch thread. The handlers share askName and confirm, which build dialog text from
 * translation keys of the form action plus ".message", ".title" or ".question".
 */
package ch.e2e.builder.regtest;

import ch.e2e.ant.gui.junit.E2ETestListener;
import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.gui.E2EBuilderInputDialog;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.regtest.event.AddOptionsEvent;
import ch.e2e.builder.regtest.event.CreateTestSuiteEvent;
import ch.e2e.builder.regtest.event.CreateTestcaseEvent;
import ch.e2e.builder.regtest.event.DeleteTestSuiteEvent;
import ch.e2e.builder.regtest.event.DeleteTestcaseEvent;
import ch.e2e.builder.regtest.event.EditOptionsEvent;
import ch.e2e.builder.regtest.event.EditTestPreferencesEvent;
import ch.e2e.builder.regtest.event.ImportLibraryEvent;
import ch.e2e.builder.regtest.event.ImportTestSuiteEvent;
import ch.e2e.builder.regtest.event.ImportTestcaseEvent;
import ch.e2e.builder.regtest.event.RefreshDiffPaneEvent;
import ch.e2e.builder.regtest.event.RemoveOptionsEvent;
import ch.e2e.builder.regtest.event.RenameTestSuiteEvent;
import ch.e2e.builder.regtest.event.RenameTestcaseEvent;
import ch.e2e.builder.regtest.event.SortTestSuiteEvent;
import ch.e2e.builder.regtest.event.TestSuiteTreeChangedEvent;
import ch.e2e.builder.regtest.event.TestUnitFinishedEvent;
import ch.e2e.builder.regtest.event.TestUnitStartEvent;
import ch.e2e.builder.regtest.event.UseAsLibraryEvent;
import ch.e2e.builder.regtest.gui.ImportTestcaseDialog;
import ch.e2e.builder.regtest.gui.LibraryChooserDialog;
import ch.e2e.builder.regtest.gui.TestcasePreferencesDialog;
import ch.e2e.builder.regtest.testsuite.LibrariesRoot;
import ch.e2e.builder.regtest.testsuite.Library;
import ch.e2e.builder.regtest.testsuite.LibraryUtilities;
import ch.e2e.builder.regtest.testsuite.TestSuiteOptions;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.builder.regtest.testsuite.TestcaseFactory;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.builder.regtest.tools.TestClassFactory;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.E2ETestSuiteTemplateFactory;
import ch.e2e.test.OptionContainer;
import ch.e2e.test.TestSelectedEvent;
import ch.e2e.test.TestType;

import java.util.EventObject;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The executers of the events the menus, transactions and views of the module fire. Each asks
 * what it needs (a name, a confirmation, a choice), changes the suites and refreshes the trees;
 * a failure goes to the message view of the module.
 */
public class RegressionTestExecuters {

    /**
     * Names are used as suite and test case names; they must not be empty.
     */
    private static final String NAME_PATTERN = ".*\\S.*";

    /**
     * The module whose translations, libraries, view and message view all handlers use.
     */
    private RegressionTestModule module;

    public RegressionTestExecuters(RegressionTestModule module) {
        this.module = module;
    }

    /**
     * Registers an executer for each event of the module.
     */
    public void register() {
        register(CreateTestcaseEvent.class, e -> createTestcase((CreateTestcaseEvent) e));
        // Test cases and suites share one import dialog; the last argument, true, selects
        // importing a suite.
        register(ImportTestcaseEvent.class, e -> new ImportTestcaseDialog(module).importTestcases(
                ((ImportTestcaseEvent) e).getParent(), ((ImportTestcaseEvent) e).getIndex(), false));
        register(ImportTestSuiteEvent.class, e -> new ImportTestcaseDialog(module).importTestcases(
                ((ImportTestSuiteEvent) e).getParent(), ((ImportTestSuiteEvent) e).getIndex(), true));
        register(CreateTestSuiteEvent.class, e -> createTestSuite((CreateTestSuiteEvent) e));
        register(ImportLibraryEvent.class, e -> importLibrary((ImportLibraryEvent) e));
        register(RenameTestcaseEvent.class, e -> renameTestcase(((RenameTestcaseEvent) e).getTestcase()));
        register(RenameTestSuiteEvent.class, e -> renameTestSuite(((RenameTestSuiteEvent) e).getTestSuite()));
        register(DeleteTestcaseEvent.class, e -> deleteTestcase(((DeleteTestcaseEvent) e).getTestcase()));
        register(DeleteTestSuiteEvent.class, e -> deleteTestSuite(((DeleteTestSuiteEvent) e).getTestSuite()));
        // Sorting needs no dialog; the refresh the helper runs afterwards shows the new order.
        register(SortTestSuiteEvent.class, e -> ((SortTestSuiteEvent) e).getTestSuite().sort());
        register(EditTestPreferencesEvent.class,
                e -> TestcasePreferencesDialog.getInstance(module).edit(((EditTestPreferencesEvent) e).getTestcase()));
        register(AddOptionsEvent.class, e -> addOptions(((AddOptionsEvent) e).getOptions()));
        register(EditOptionsEvent.class, e -> editOptions(((EditOptionsEvent) e).getOptionContainer()));
        register(RemoveOptionsEvent.class, e -> removeOptions(((RemoveOptionsEvent) e).getOptionContainer()));
        register(UseAsLibraryEvent.class, e -> useAsLibrary(((UseAsLibraryEvent) e).getTestSuite()));
        // These listeners are registered directly, so they get neither the error reporting nor the
        // refresh of the helper.
        EventController.register(e -> E2ETestListener.getInstance().testStarting(((TestUnitStartEvent) e).getTestUnit(),
                ((TestUnitStartEvent) e).getResult()), TestUnitStartEvent.class);
        EventController.register(e -> E2ETestListener.getInstance().testFinished(((TestUnitFinishedEvent) e).getTestUnit(),
                ((TestUnitFinishedEvent) e).getResult()), TestUnitFinishedEvent.class);
        EventController.register(e -> module.refresh(), TestSuiteTreeChangedEvent.class);
        // The diff pane gets the event source only when it is a Testcase, and null for any other
        // source.
        EventController.register(e -> SwingUtilities.invokeLater(() -> module.getView().getDiffPane().setTestcase(
                e.getSource() instanceof Testcase ? (Testcase) e.getSource() : null)), RefreshDiffPaneEvent.class);
        // the hierarchy view shows what the editing trees select
        EventController.register(e -> SwingUtilities.invokeLater(() -> module.getView().getHierarchyView().testSelected(
                (TestSelectedEvent) e)), TestSelectedEvent.class);
    }

    private void createTestcase(CreateTestcaseEvent event) throws Exception {
        // Every settings entry the factory returns is inserted at its own parent and index, which
        // need not be those of the event.
        for (TestcaseFactory.TestcaseSettings settings : TestcaseFactory.getInstance().createTestcase(event.getParent(),
                event.getIndex(), module)) {
            settings.getParent().insertTestcase(settings.getTestcase(), settings.getIndex());
        }
    }

    private void createTestSuite(CreateTestSuiteEvent event) throws Exception {
        String name = askName("create.testsuite", "");
        // A null name ends the action with no change.
        if (name != null) {
            event.getParent().createNewTestsuite(name, event.getIndex());
        }
    }

    /**
     * Includes the chosen library in the suite, loaded as a suite of its own.
     */
    private void importLibrary(ImportLibraryEvent event) throws Exception {
        TreeTestSuite library = new LibraryChooserDialog(module).chooseLibrary(module.getLibraries());
        if (library != null) {
            TreeTestSuite parent = event.getParent();
            // A negative event index is raised to 0, so with index -1 the library include goes
            // first in the suite.
            parent.insertTestSuite(parent.createTestSuite(
                    E2ETestSuiteTemplateFactory.getInstance().getTemplate(library.getTestSuiteFile(), false), false),
                    Math.max(event.getIndex(), 0));
        }
    }

    private void renameTestcase(Testcase testcase) {
        String name = askName("rename.testcase", testcase.getName());
        if (name != null) {
            // persist is given the name from before the rename, which the test case no longer
            // returns afterwards.
            String oldName = testcase.getName();
            testcase.rename(name);
            testcase.persist(oldName);
        }
    }

    private void renameTestSuite(TreeTestSuite testSuite) {
        String name = askName("rename.testsuite", testSuite.getName());
        // rename reports failure by returning false; the error message then appends the suite's
        // current name.
        if (name != null && !testSuite.rename(name)) {
            module.showError(module.getTranslation("error.rename.testsuite") + ' ' + testSuite.getName());
        }
    }

    private void deleteTestcase(Testcase testcase) {
        if (confirm("remove.testcase", testcase.getName())) {
            ((TreeTestSuite) testcase.getParent()).deleteTestcase(testcase);
        }
    }

    /**
     * A suite of the libraries tree is a library: it is deleted with its folder and data. Any
     * other suite is deleted from its parent suite (an included library loses only its include).
     */
    private void deleteTestSuite(TreeTestSuite testSuite) {
        if (confirm("remove.testsuite", testSuite.getName())) {
            // A library is first taken off the module's library list, then deleted with its folder
            // and data.
            if (testSuite.getTreeParent() instanceof LibrariesRoot) {
                module.getLibraries().remove(testSuite);
                ((Library) testSuite).delete();
            } else {
                ((TreeTestSuite) testSuite.getParent()).deleteTestSuite(testSuite);
            }
        }
    }

    /**
     * Adds an option container of a type the suite has no options for yet.
     */
    private void addOptions(TestSuiteOptions options) throws Exception {
        // Offers every option type TestClassFactory knows minus those the suite already has; the
        // TreeSet sorts them, drops duplicates and gives the preselected first entry. If none are
        // left, no dialog opens.
        TreeSet<TestType> types = new TreeSet<TestType>(TestClassFactory.getInstance().getOptionContainer().values());
        types.removeAll(options.getKeys());
        if (!types.isEmpty()) {
            TestType type = (TestType) JOptionPane.showInputDialog(E2EBuilder.getInstance().getApplicationFrame(),
                    module.getTranslation("add.options.message"), module.getTranslation("add.options.title"),
                    JOptionPane.QUESTION_MESSAGE, null, types.toArray(), types.first());
            if (type != null) {
                OptionContainer container = type.newInstance();
                // The owner is set before storing, because editOptions and removeOptions later
                // cast getOwner() to TreeTestSuite.
                container.setOwner(options.getParent());
                options.put(type, container);
                options.getParent().persistOptions(container);
            }
        }
    }

    private void editOptions(OptionContainer container) throws Exception {
        // Options are persisted only when the dialog's edit returns true.
        if (TestcasePreferencesDialog.getInstance(module).edit(container)) {
            ((TreeTestSuite) container.getOwner()).persistOptions(container);
        }
    }

    private void removeOptions(OptionContainer container) throws Exception {
        if (confirm("remove.options", container.getType().getName())) {
            ((TreeTestSuite) container.getOwner()).removeOptions(container);
        }
    }

    /**
     * Moves the suite into a new library and includes the library where the suite was.
     */
    private void useAsLibrary(TreeTestSuite testSuite) throws Exception {
        String name = askName("library.use.as", testSuite.getName());
        if (name != null) {
            TreeTestSuite parent = (TreeTestSuite) testSuite.getParent();
            // The index is read before the suite is removed, so the library include goes back to
            // the suite's old position.
            int index = parent.getTestcases().indexOf(testSuite);
            // Order: build the library from the suite, remove the suite from its parent, delete
            // the suite's folder, then insert the include of the library at the old index.
            Library library = LibraryUtilities.getInstance().replaceWithLibrary(testSuite, name, module.getLibraries());
            parent.removeTestSuite(testSuite);
            FileUtilities.silentDeleteDirectory(testSuite.getTestSuiteFile().getParentFile());
            parent.insertTestSuite(parent.createTestSuite(
                    E2ETestSuiteTemplateFactory.getInstance().getTemplate(library.getTestSuiteFile(), false), false), index);
        }
    }

    private String askName(String action, String dflt) {
        // The title key fills both title arguments; NAME_PATTERN needs at least one non-blank
        // character, so "  " is refused and " a " accepted.
        return E2EBuilderInputDialog.getInput(module.getTranslation(action + ".message"), dflt,
                module.getTranslation(action + ".title"), module.getTranslation(action + ".title"), null, NAME_PATTERN, false,
                null, null, null, null, -1);
    }

    private boolean confirm(String action, String name) {
        // Shows the translated title, the item's name and the translated question in a yes/no
        // dialog, and returns the answer.
        return E2EBuilderQuestionDialog.doYesNoQuestion(module.getTranslation(action + ".title"), name,
                module.getTranslation(action + ".question"));
    }

    /**
     * Registers the action and refreshes the trees after it; its failure is shown in the message
     * view.
     */
    private void register(Class<? extends EventObject> eventClass, Action action) {
        // A failing action's Exception is printed and shown as its simple class name, a colon and
        // its message, such as "IOException: disk full"; refresh runs after success and after such
        // a failure, but an Error escapes execute before it.
        EventController.register(new EventExecuter() {
            public void execute(EventObject event) {
                try {
                    action.run(event);
                } catch (Exception e) {
                    e.printStackTrace();
                    module.showError(e.getClass().getSimpleName() + ": " + e.getMessage());
                }
                module.refresh();
            }
        }, eventClass);
    }

    /**
     * The work of one executer.
     */
    private interface Action {
        /**
         * Like Runnable, but takes the event and may throw any Exception, so the lambdas in
         * register can call methods that declare throws Exception.
         */
        void run(EventObject event) throws Exception;
    }
}
