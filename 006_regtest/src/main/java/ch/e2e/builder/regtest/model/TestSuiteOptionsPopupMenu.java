package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.event.AddOptionsEvent;
import ch.e2e.builder.regtest.testsuite.TestSuiteOptions;
import ch.e2e.event.EventController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of a {@link TestSuiteOptions}.
 */
public class TestSuiteOptionsPopupMenu extends JPopupMenu {

    /**
     * Null until setTestSuiteOptions is called; the listener reads it at click time.
     */
    private TestSuiteOptions options;
    private JMenuItem addOptions;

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

    }

}
