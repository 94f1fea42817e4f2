package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.AddOptionsEvent;
import ch.e2e.builder.regtest.event.EditOptionsEvent;
import ch.e2e.builder.regtest.event.RemoveOptionsEvent;
import ch.e2e.builder.regtest.testsuite.TestSuiteOptions;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.event.EventController;
import ch.e2e.test.OptionContainer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of a {@link TestSuiteOptions} (add) and of one of its option containers (edit, remove).
 */
public class TestSuiteOptionsPopupMenu extends JPopupMenu {

    /**
     * Null until setTestSuiteOptions is called; the listener reads it at click time.
     */
    private TestSuiteOptions options;
    private OptionContainer container;
    private JMenuItem addOptions;
    private JMenuItem editOptions;
    private JMenuItem removeOptions;

    /**
     * Creates the menu and its items.
     * 
     * @param module
     *            The module the menu items are created for.
     */
    public TestSuiteOptionsPopupMenu(E2EBuilderModule module) {
        addItems(module);
    }

    /**
     * Sets the currently selected {@link TestSuiteOptions} and adjusts the PopupMenu
     * items depending on the properties of this {@link TestSuiteOptions}
     * 
     * @param options
     */
    public void setTestSuiteOptions(TestSuiteOptions options) {
        this.options = options;
        // Enabled from the parent's write permission, so the options' parent must not be null.
        addOptions.setEnabled(options.getParent().canWrite());
        addOptions.setVisible(true);
        editOptions.setVisible(false);
        removeOptions.setVisible(false);
    }

    /**
     * Sets the selected option container of a suite (its owner) and shows the items for it.
     */
    public void setOptionContainer(OptionContainer container) {
        this.container = container;
        boolean canWrite = ((TreeTestSuite) container.getOwner()).canWrite();
        addOptions.setVisible(false);
        editOptions.setVisible(true);
        editOptions.setEnabled(canWrite);
        removeOptions.setVisible(true);
        removeOptions.setEnabled(canWrite);
    }

    private void addItems(E2EBuilderModule module) {
        // Add an "add options" item.
        addOptions = ComponentFactory.createMenuItem("popup.menu.item.add.options", module);
        addOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Inside the anonymous listener, this is the listener itself, not the menu, so the
                // listener is the event source.
                EventController.fire(new AddOptionsEvent(this, options));
            }
        });
        add(addOptions);
        editOptions = ComponentFactory.createMenuItem("popup.menu.item.edit.options", module);
        editOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                EventController.fire(new EditOptionsEvent(this, container));
            }
        });
        add(editOptions);
        removeOptions = ComponentFactory.createMenuItem("popup.menu.item.remove.options", module);
        removeOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                EventController.fire(new RemoveOptionsEvent(this, container));
            }
        });
        add(removeOptions);

    }

}
