package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.testsuite.TestSelectionRunTransaction;
import ch.e2e.builder.regtest.testsuite.TestSuiteRunTransaction;
import ch.e2e.builder.regtest.testsuite.TestcaseRunTransaction;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.event.EventController;
import ch.e2e.resource.ImageLoader;
import ch.e2e.test.Testable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of a tree root: runs it (a selection, a suite or a test case) or cancels the
 * run.
 */
public class RunPopupMenu extends JPopupMenu {

    /**
     * Null until setTest is called; the actions read it when they are clicked.
     */
    private Testable test;

    /**
     * Creates the menu and its items.
     * 
     * @param module
     *            The module the menu items are created for.
     */
    public RunPopupMenu(E2EBuilderModule module) {
        JMenuItem runItem = ComponentFactory.createMenuItem("popup.menu.item.test.run", module);
        runItem.setIcon(ImageLoader.loadIcon("ch/e2e/builder/regtest/images/run.testcase.icon.gif", true));
        runItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runTest();
            }
        });
        add(runItem);

        JMenuItem cancelItem = ComponentFactory.createMenuItem("popup.menu.item.test.cancel", module);
        cancelItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                test.cancel();
            }
        });
        add(cancelItem);
    }

    public void setTest(Testable test) {
        this.test = test;
    }

    /**
     * Runs the test with the transaction of its kind.
     */
    private void runTest() {
        E2EBuilderTransaction transaction;
        if (test instanceof TestSelection) {
            transaction = new TestSelectionRunTransaction();
        } else if (test instanceof Testcase) {
            transaction = new TestcaseRunTransaction();
        } else {
            transaction = new TestSuiteRunTransaction();
        }
        EventController.fire(new DoTransactionEvent(this, transaction, test));
    }
}
