/*
 * Builds the Swing context menu for a single testcase in the test-suite tree. Each item's listener
 * calls a private handler. Most handlers only fire an event through EventController. The two log
 * file handlers change the testcase first and then fire a tree-changed event. setTest stores the
 * testcase that every handler reads. It also enables or disables items according to three things:
 * whether the parent suite is writable, whether the test sits under the library tree, and whether
 * a log file is set. The create and import actions pass the parent suite and an insertion index.
 */
package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.CreateTestSuiteEvent;
import ch.e2e.builder.regtest.event.CreateTestcaseEvent;
import ch.e2e.builder.regtest.event.DeleteTestcaseEvent;
import ch.e2e.builder.regtest.event.EditTestPreferencesEvent;
import ch.e2e.builder.regtest.event.ImportLibraryEvent;
import ch.e2e.builder.regtest.event.ImportTestSuiteEvent;
import ch.e2e.builder.regtest.event.ImportTestcaseEvent;
import ch.e2e.builder.regtest.event.RenameTestcaseEvent;
import ch.e2e.builder.regtest.event.TestSuiteTreeChangedEvent;
import ch.e2e.builder.regtest.testsuite.LibrariesRoot;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.builder.regtest.testsuite.TestcaseRunTransaction;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.event.EventController;
import ch.e2e.resource.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of a {@link Testcase}.
 */
public class TestPopupMenu extends JPopupMenu {

    /**
     * Set by setTest and read by every handler; it stays null until setTest is first called.
     */
    private Testcase test;
    private JMenuItem addLogfileItem;
    private JMenuItem removeLogfileItem;
    private E2EBuilderModule module;
    private JMenuItem runItem;
    private JMenuItem importLibraryItem;
    private JMenuItem renameItem;
    private JMenuItem removeItem;
    private JMenuItem createTestSuiteItem;
    private JMenuItem importTestSuiteItem;
    private JMenuItem importTestcaseItem;
    private JMenuItem createTestcaseItem;
    private JMenuItem preferencesItem;

    /**
     * Creates the menu and its items.
     * 
     * @param module
     *            The module the menu items are created for.
     */
    public TestPopupMenu(E2EBuilderModule module) {
        this.module = module;
        // Builds every item and assigns the item fields that setTest later enables or disables;
        // the menu order follows the order of the add calls in addItems.
        addItems(module);
    }

    /**
     * Sets the currently selected {@link Testcase} and adjusts the PopupMenu
     * items depending on the properties of this {@link Testcase}
     * 
     * @param test
     */
    public void setTest(Testcase test) {
        this.test = test;
        // Writability is taken from the parent suite, not from the testcase itself, so a testcase
        // without a parent makes this line throw a NullPointerException.
        boolean canWrite = test.getParent().canWrite();
        // A test anywhere under the library tree can neither be run nor import a library, whatever
        // canWrite says. For example, a test in a writable library suite keeps rename enabled but
        // has run disabled.
        boolean notInLibraryTree = !LibrariesRoot.isInLibraryTree(test);

        runItem.setEnabled(notInLibraryTree);
        importLibraryItem.setEnabled(canWrite && notInLibraryTree);

        // The two log file items exclude each other: with a writable parent exactly one of add and
        // remove is enabled, and with a read-only parent neither is.
        boolean logFileSet = test.isLogfileSet();
        addLogfileItem.setEnabled(canWrite && !logFileSet);
        removeLogfileItem.setEnabled(canWrite && logFileSet);

        // The remaining items all change the suite, so they follow canWrite alone, also for tests
        // inside the library tree.
        renameItem.setEnabled(canWrite);
        removeItem.setEnabled(canWrite);
        createTestSuiteItem.setEnabled(canWrite);
        importTestSuiteItem.setEnabled(canWrite);
        importTestcaseItem.setEnabled(canWrite);
        createTestcaseItem.setEnabled(canWrite);
        preferencesItem.setEnabled(canWrite);
    }

    /**
     * Creates the items in display order, grouped by separators, and builds each one from a key
     * and the module through ComponentFactory. Each listener only forwards to the matching private
     * handler, so the behaviour lives in those handlers.
     */
    private void addItems(E2EBuilderModule module) {
        // Add a "run" item.
        runItem = ComponentFactory.createMenuItem("popup.menu.item.test.run", module);
        runItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/run.testcase.icon.gif", true));
        runItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runTest();
            }
        });
        add(runItem);

        addSeparator();

        // Add a "rename" item.
        renameItem = ComponentFactory.createMenuItem("popup.menu.item.rename.testcase", module);
        renameItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                renameTest();
            }
        });
        add(renameItem);

        // Add a "remove" item.
        removeItem = ComponentFactory.createMenuItem("popup.menu.item.remove.testcase", module);
        removeItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/remove.testcase.icon.gif", true));
        removeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeTest();
            }
        });
        add(removeItem);

        addSeparator();

        // Add an "add
        // logfile" item.
        addLogfileItem = ComponentFactory.createMenuItem("popup.menu.item.add.logfile", module);
        addLogfileItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/logfile.add.icon.gif", true));
        addLogfileItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addLogfile();
            }
        });
        add(addLogfileItem);

        // Add a "remove logfile" item.
        removeLogfileItem = ComponentFactory.createMenuItem("popup.menu.item.remove.logfile", module);
        removeLogfileItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/logfile.remove.icon.gif", true));
        removeLogfileItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeLogfile();
            }
        });
        add(removeLogfileItem);

        addSeparator();

        // Add a "import
        // testsuite" item.
        importTestSuiteItem = ComponentFactory.createMenuItem("popup.menu.item.import.testsuite", module);
        importTestSuiteItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/import.testsuite.icon.gif", true));
        importTestSuiteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                importTestSuite();
            }
        });
        add(importTestSuiteItem);

        // Add a "create
        // testsuite" item.
        createTestSuiteItem = ComponentFactory.createMenuItem("popup.menu.item.create.testsuite", module);
        createTestSuiteItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/create.testsuite.icon.gif", true));
        createTestSuiteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createTestSuite();
            }
        });
        add(createTestSuiteItem);

        addSeparator();

        // Add an "import testcases" item.
        importTestcaseItem = ComponentFactory.createMenuItem("popup.menu.item.import.testcases", module);
        importTestcaseItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/import.testcase.icon.gif", true));
        importTestcaseItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                importTestcase();
            }
        });
        add(importTestcaseItem);

        addSeparator();

        // Add an "create testcase" item.
        createTestcaseItem = ComponentFactory.createMenuItem("popup.menu.item.create.testcase", module);
        createTestcaseItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/create.testcase.icon.gif", true));
        createTestcaseItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createTestcase();
            }
        });
        add(createTestcaseItem);

        addSeparator();

        // Add a "import library" item.
        importLibraryItem = ComponentFactory.createMenuItem("popup.menu.item.library.import", module);
        importLibraryItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                importLibrary();
            }
        });
        add(importLibraryItem);

        addSeparator();

        // Add a preferences item.
        preferencesItem = ComponentFactory.createMenuItem("popup.menu.item.preferences", module);
        preferencesItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/testcasePreferences.icon.gif", true));
        preferencesItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                editPreferences();
            }
        });
        add(preferencesItem);
    }

    /**
     * Renames a {@link Testcase}
     */
    private void renameTest() {
        EventController.fire(new RenameTestcaseEvent(this, test));
    }

    /**
     * Edits the preferences of a {@link Testcase}.
     */
    private void editPreferences() {
        EventController.fire(new EditTestPreferencesEvent(this, test));
    }

    /**
     * Runs a {@link Testcase}.
     */
    private void runTest() {
        // Nothing is run here: a fresh TestcaseRunTransaction and the testcase are wrapped in a
        // DoTransactionEvent for whichever listener handles transactions.
        EventController.fire(new DoTransactionEvent(this, new TestcaseRunTransaction(), test));
    }

    /**
     * Adds/Selects a Logfile to a {@link Testcase}.
     */
    private void addLogfile() {
        // The testcase is changed directly first, and only then is a tree-changed event carrying
        // it fired, so listeners see the updated log file state.
        test.addLogfile();
        EventController.fire(new TestSuiteTreeChangedEvent(this, test));
    }

    /**
     * Removes a {@link Testcase}.
     */
    private void removeTest() {
        EventController.fire(new DeleteTestcaseEvent(this, test));
    }

    /**
     * Removes the logfile from a {@link Testcase}.
     */
    private void removeLogfile() {
        // Follows the same order as addLogfile: the change comes first, then the notification.
        test.removeLogfile();
        EventController.fire(new TestSuiteTreeChangedEvent(this, test));
    }

    /**
     * Imports a {@link Testcase}.
     */
    private void importTestcase() {
        // The parent is cast to TreeTestSuite, so a parent of any other type throws a
        // ClassCastException here.
        TreeTestSuite parent = (TreeTestSuite) test.getParent();
        // The new testcase is placed right after the selected one: a test at index 2 gives
        // position 3. If the test is missing from the parent's testcase list, indexOf returns -1
        // and the position becomes 0.
        int index = parent.getTestcases().indexOf(test);
        EventController.fire(new ImportTestcaseEvent(this, parent, index + 1));
    }

    /**
     * Creates a new {@link Testcase}.
     */
    private void createTestcase() {
        TreeTestSuite parent = (TreeTestSuite) test.getParent();
        int index = parent.getTestcases().indexOf(test);
        // Uses the same position rule as importTestcase, the index after the selected testcase.
        EventController.fire(new CreateTestcaseEvent(this, parent, index + 1));
    }

    /**
     * Imports a {@link TreeTestSuite}.
     */
    private void importTestSuite() {
        // A new suite's position is also counted in the parent's testcase list, after the selected
        // testcase.
        TreeTestSuite parent = (TreeTestSuite) test.getParent();
        int index = parent.getTestcases().indexOf(test);
        EventController.fire(new ImportTestSuiteEvent(this, parent, index + 1));
    }

    /**
     * Creates a new {@link TreeTestSuite}.
     */
    private void createTestSuite() {
        TreeTestSuite parent = (TreeTestSuite) test.getParent();
        int index = parent.getTestcases().indexOf(test);
        EventController.fire(new CreateTestSuiteEvent(this, parent, index + 1));
    }

    /**
     * Imports a library.
     */
    private void importLibrary() {
        TreeTestSuite parent = (TreeTestSuite) test.getParent();
        int index = parent.getTestcases().indexOf(test);
        // Here the position is the selected testcase's own index, not the one after it; a test at
        // index 2 passes 2.
        EventController.fire(new ImportLibraryEvent(this, parent, index));
    }

}
