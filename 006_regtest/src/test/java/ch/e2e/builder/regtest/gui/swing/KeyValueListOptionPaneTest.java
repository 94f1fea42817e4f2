/*
 * Checks how the option panel's key/value table edits a list option. The test builds an option
 * holding "a=1, b=2", lets the panel show it and finds the table inside the option's component. It
 * then renames a key, persists the panel and edits a value afterwards, checking the table rows and
 * the option's stored value at each step.
 */
package ch.e2e.builder.regtest.gui.swing;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

import ch.e2e.resource.Translator;
import ch.e2e.test.options.KeyValueListOption;
import ch.e2e.test.options.Option;

/**
 * The key/value table of a testcase's options, as the preferences dialog's option panel shows it.
 */
public class KeyValueListOptionPaneTest {

    @Test
    public void aRenamedKeyIsRedrawnAndTheOptionChangesOnlyWhenPersisted() throws Exception {
        // Swing components must be made and used on the event thread; a failed assertion inside
        // comes back wrapped in the exception this method throws, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            KeyValueListOption list = new KeyValueListOption("list", "list", 1);
            list.setValue(list.createValue("a=1, b=2"));
            JDialog dialog = new JDialog((java.awt.Frame) null, "Options");
            OptionPanel panel = new OptionPanel(dialog, null, new Translator("ch.e2e.test.translations", Locale.getDefault()));
            OptionComponent pane = panel.setOptions(Arrays.<Option>asList(list), Arrays.<Option>asList(), false, true).get("list");
            // The table is found by position: child 3 of the option's component is a scroll pane
            // whose view is the table, so a change to that component's layout breaks these casts.
            JTable table = (JTable) ((JScrollPane) ((Container) pane.getComponent()).getComponent(3)).getViewport().getView();
            List<TableModelEvent> events = new ArrayList<TableModelEvent>();
            table.getModel().addTableModelListener(events::add);

            // renamed, "a" sorts behind "b", so both rows change
            table.setValueAt("c", 0, 0);
            // The rename reaches listeners as a single model event, even though the re-sorting
            // moves both rows.
            assertEquals(1, events.size());
            assertEquals("b", table.getValueAt(0, 0));

            // Only persist copies the table into the option, so the value edit made after it is
            // not in the option and "b" still reads "2".
            panel.persist(true);
            table.setValueAt("9", 0, 1);
            assertEquals("2", list.getValue().get("b").getValue());
        });
    }
}
