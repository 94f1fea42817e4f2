package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.CreateTestSuiteEvent;
import ch.e2e.builder.regtest.event.ImportLibraryEvent;
import ch.e2e.builder.regtest.event.ImportTestSuiteEvent;
import ch.e2e.builder.regtest.testsuite.LibrariesRoot;
import ch.e2e.builder.regtest.testsuite.TestSuiteRunTransaction;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.event.EventController;
import ch.e2e.resource.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of the root suite. Subclasses add their items in the hooks, which the
 * constructor calls in the order addModifyItems, addTescasesItems, addLibraryItems.
 */
public class TestSuiteRootPopupMenu extends JPopupMenu {

    /**
     * Null until setTestSuite is called; every action reads it when it is clicked.
     */
    private TreeTestSuite testSuite;
    private JMenuItem runItem;
    private JMenuItem createTestSuiteItem;
    private JMenuItem importTestSuiteItem;
    private JMenuItem importLibraryItem;

    /**
     * Creates the menu and its items.
     * 
     * @param module
     *            The module the menu items are created for.
     */
    public TestSuiteRootPopupMenu(E2EBuilderModule module) {
        runItem = ComponentFactory.createMenuItem("popup.menu.item.test.run", module);
        runItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/run.testcase.icon.gif", true));
        runItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                EventController.fire(new DoTransactionEvent(this, new TestSuiteRunTransaction(), testSuite));
            }
        });
        add(runItem);

        addSeparator();

        createTestSuiteItem = ComponentFactory.createMenuItem("popup.menu.item.create.testsuite", module);
        createTestSuiteItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/create.testsuite.icon.gif", true));
        createTestSuiteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // New suites go to the top of the suite.
                EventController.fire(new CreateTestSuiteEvent(this, testSuite, 0));
            }
        });
        add(createTestSuiteItem);

        importTestSuiteItem = ComponentFactory.createMenuItem("popup.menu.item.import.testsuite", module);
        importTestSuiteItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/import.testsuite.icon.gif", true));
        importTestSuiteItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                EventController.fire(new ImportTestSuiteEvent(this, testSuite, 0));
            }
        });
        add(importTestSuiteItem);

        addModifyItems(module);
        addTescasesItems(module);
        addLibraryItems(module);
    }

    /**
     * Sets the currently selected {@link TreeTestSuite} and adjusts the items to it.
     */
    public void setTestSuite(TreeTestSuite testSuite) {
        this.testSuite = testSuite;
        boolean canWrite = testSuite.canWrite();
        boolean notInLibraryTree = !LibrariesRoot.isInLibraryTree(testSuite);
        runItem.setEnabled(notInLibraryTree);
        createTestSuiteItem.setEnabled(canWrite);
        importTestSuiteItem.setEnabled(canWrite);
        importLibraryItem.setEnabled(canWrite && notInLibraryTree);
    }

    public TreeTestSuite getTestSuite() {
        return testSuite;
    }

    /**
     * Adds the items changing the suite itself; none for the root.
     */
    protected void addModifyItems(E2EBuilderModule module) {
    }

    /**
     * Adds the items creating test cases; none for the root.
     */
    protected void addTescasesItems(E2EBuilderModule module) {
    }

    /**
     * Adds the items for libraries.
     */
    protected void addLibraryItems(E2EBuilderModule module) {
        addSeparator();
        importLibraryItem = ComponentFactory.createMenuItem("popup.menu.item.library.import", module);
        importLibraryItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                EventController.fire(new ImportLibraryEvent(this, testSuite, 0));
            }
        });
        add(importLibraryItem);
    }
}
