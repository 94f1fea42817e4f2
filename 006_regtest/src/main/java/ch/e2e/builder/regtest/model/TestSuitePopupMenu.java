/*
 * Extends the root test-suite menu with items for a single suite: rename, remove, sort, importing
 * and creating testcases, and using the suite as a library. The items are created inside the
 * overridden add hooks rather than in the constructor. setTestSuite lets the base menu update
 * first and then enables this class's items by whether the suite is writable. Every handler fires
 * an event through EventController for the suite that getTestSuite returns at click time.
 */
package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.CreateTestcaseEvent;
import ch.e2e.builder.regtest.event.DeleteTestSuiteEvent;
import ch.e2e.builder.regtest.event.ImportTestcaseEvent;
import ch.e2e.builder.regtest.event.RenameTestSuiteEvent;
import ch.e2e.builder.regtest.event.SortTestSuiteEvent;
import ch.e2e.builder.regtest.event.UseAsLibraryEvent;
import ch.e2e.builder.regtest.testsuite.LibrariesRoot;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.event.EventController;
import ch.e2e.resource.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * The context menu of a {@link TreeTestSuite}.
 */
public class TestSuitePopupMenu extends TestSuiteRootPopupMenu {

    /**
     * These fields are assigned only inside the overridden hooks below, and setTestSuite
     * dereferences all of them.
     */
    private JMenuItem useAsLibraryItem;
    private JMenuItem renameItem;
    private JMenuItem removeItem;
    private JMenuItem importTestcaseItem;
    private JMenuItem createTestcaseItem;
    private JMenuItem sortTestSuiteItem;

    /**
     * Creates the menu and its items.
     * 
     * @param module
     *            The module the menu items are created for.
     */
    public TestSuitePopupMenu(E2EBuilderModule module) {
        // Construction is left entirely to the base menu; this constructor adds no items itself.
        super(module);
    }

    /**
     * Sets the currently selected {@link TreeTestSuite} and adjusts the PopupMenu items depending on the properties of this {@link TreeTestSuite}
     * 
     * @param testSuite
     */
    @Override
    public void setTestSuite(TreeTestSuite testSuite) {
        // The base class handles its own items first; the rest of this method adjusts only the
        // items this subclass created.
        super.setTestSuite(testSuite);
        boolean canWrite = testSuite.canWrite();
        // Using a suite as a library needs write access and is refused for a suite that is already
        // in the library tree.
        useAsLibraryItem.setEnabled(canWrite && !LibrariesRoot.isInLibraryTree(testSuite));
        renameItem.setEnabled(canWrite);
        removeItem.setEnabled(canWrite);
        importTestcaseItem.setEnabled(canWrite);
        createTestcaseItem.setEnabled(canWrite);
        sortTestSuiteItem.setEnabled(canWrite);
    }

    @Override
    protected void addModifyItems(E2EBuilderModule module) {
        // The separator is added before the rename, remove and sort group so that the group is set
        // apart from the items added before it.
        addSeparator();
        // Add a "rename" item.
        renameItem = ComponentFactory.createMenuItem("popup.menu.item.rename.testsuite", module);
        renameItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                renameTestsuite();
            }
        });
        add(renameItem);

        // Add a "remove" item.
        removeItem = ComponentFactory.createMenuItem("popup.menu.item.remove.testsuite", module);
        removeItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/remove.testsuite.icon.gif", true));
        removeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeTestsuite();
            }
        });
        add(removeItem);

        // Add a "sort" item.
        sortTestSuiteItem = ComponentFactory.createMenuItem("popup.menu.item.sort.testsuite", module);
        sortTestSuiteItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/sort.testsuite.icon.gif", true));
        sortTestSuiteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                sortTestSuite();
            }
        });
        add(sortTestSuiteItem);

    }

    @Override
    protected void addTescasesItems(E2EBuilderModule module) {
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

        // Add an "create testcases" item.
        createTestcaseItem = ComponentFactory.createMenuItem("popup.menu.item.create.testcase", module);
        createTestcaseItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/create.testcase.icon.gif", true));
        createTestcaseItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                createTestcase();
            }
        });
        add(createTestcaseItem);
    }

    @Override
    protected void addLibraryItems(E2EBuilderModule module) {
        // Keeps the base class's library items and appends this one after them.
        super.addLibraryItems(module);
        // Add a "use this as library" item.
        useAsLibraryItem = ComponentFactory.createMenuItem("popup.menu.item.library.use.as", module);
        useAsLibraryItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                useAsLibrary();
            }
        });
        add(useAsLibraryItem);
    }

    /**
     * Renames a {@link TreeTestSuite}.
     */
    private void renameTestsuite() {
        // Each handler reads the suite through getTestSuite when clicked, so it acts on the suite
        // last passed to setTestSuite.
        EventController.fire(new RenameTestSuiteEvent(this, getTestSuite()));
    }

    /**
     * Removes a {@link TreeTestSuite}.
     */
    private void removeTestsuite() {
        EventController.fire(new DeleteTestSuiteEvent(this, getTestSuite()));
    }

    /**
     * Imports a {@link Testcase}.
     */
    private void importTestcase() {
        // Testcases imported or created from a suite get index 0 in that suite. The testcase menu,
        // by contrast, passes the index after the selected testcase.
        EventController.fire(new ImportTestcaseEvent(this, getTestSuite(), 0));
    }

    /**
     * Creates a new {@link Testcase}.
     */
    private void createTestcase() {
        EventController.fire(new CreateTestcaseEvent(this, getTestSuite(), 0));
    }

    /**
     * Use this {@link TreeTestSuite} as a library.
     */
    private void useAsLibrary() {
        // Passes only the suite; the event carries no position.
        EventController.fire(new UseAsLibraryEvent(this, getTestSuite()));
    }

    /**
     * Sorts the contents of this {@link TreeTestSuite}.
     */
    private void sortTestSuite() {
        // The sort itself happens wherever this event is handled; this menu only names the suite.
        EventController.fire(new SortTestSuiteEvent(this, getTestSuite()));
    }

}
