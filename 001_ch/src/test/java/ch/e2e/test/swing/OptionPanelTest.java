/*
 * Builds option panels inside dialogs on the event thread and edits them through their components.
 * The tests cover a default derived from another option, inherited values, a dependency on two
 * fields of a file option, and a key-value table that changes its option only when the panel
 * persists. setOptions returns the editing components keyed by option key. For derived values to
 * update, a dependent component must be registered as listener of the option it depends on.
 */
package ch.e2e.test.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Test;

import ch.e2e.resource.Translator;
import ch.e2e.test.XMLCompare;
import ch.e2e.test.options.FileOption;
import ch.e2e.test.options.KeyValueListOption;
import ch.e2e.test.options.Option;
import ch.e2e.test.options.StringOption;

/**
 * Editing options in the option panel: dependent defaults, inherited values and writing back.
 */
public class OptionPanelTest
  {
    @Test
    public void editsOptionsAndWritesBackOnlyOwnOrChangedValues() throws Exception
      {
        SwingUtilities.invokeAndWait(() ->
          {
            // out holds "a"; log starts from "${out}/log"; inherited is flagged as inherited;
            // empty has no value.
            StringOption out = option("out", "a", 1);
            StringOption log = new StringOption("log", "log", "${out}/log", 2);
            log.addDependency("out");
            StringOption inherited = option("inherited", "x", 3);
            inherited.setInherited(true);
            StringOption empty = option("empty", null, 4);

            JDialog dialog = new JDialog((java.awt.Frame) null, "Options");
            OptionPanel panel = new OptionPanel(dialog, null, new Translator("ch.e2e.test.translations", Locale.getDefault()));
            // The advanced options of XMLCompare are passed as well, but the returned map holds
            // only the four ordinary options.
            HashMap<String, OptionComponent> components = panel.setOptions(Arrays.<Option>asList(out, log, inherited, empty),
                new XMLCompare().getAdvancedOptions().values(), false, true);
            // Registering log as listener of out is what makes its value follow out, as the next
            // assertion shows.
            components.get("out").addOptionChangedListener(components.get("log"));
            dialog.getContentPane().add(panel);
            dialog.pack();
            dialog.setVisible(true);

            assertEquals(new TreeSet<String>(Arrays.asList("out", "log", "inherited", "empty")), components.keySet());
            // Inherited values are shown in italics.
            assertTrue(field(components.get("inherited")).getFont().isItalic());
            field(components.get("out")).setText("b");
            assertEquals("b/log", components.get("log").getValue());

            // After persist, out and log take the edited values, while inherited keeps its value
            // and its inherited flag, and empty stays null.
            panel.persist(true);
            assertEquals("b", out.getValue());
            assertEquals("b/log", log.getValue());
            assertEquals("x", inherited.getValue());
            assertTrue(inherited.isInherited());
            assertNull(empty.getValue());
            dialog.dispose();
          });
      }

    @Test
    public void aDependencyOnTwoFieldsOfOneOptionTakesBoth() throws Exception
      {
        SwingUtilities.invokeAndWait(() ->
          {
            FileOption file = new FileOption("file", "file", 1);
            // Two fields of one option: for /in/data.xml, ${file.parent} is /in and ${file.name}
            // is data.xml, so copy becomes /in/data.xml.
            StringOption copy = new StringOption("copy", "copy", "${file.parent}/${file.name}", 2);
            copy.addDependency("file");

            JDialog dialog = new JDialog((java.awt.Frame) null, "Options");
            OptionPanel panel = new OptionPanel(dialog, null, new Translator("ch.e2e.test.translations", Locale.getDefault()));
            HashMap<String, OptionComponent> components = panel.setOptions(Arrays.<Option>asList(file, copy),
                Arrays.<Option>asList(), false, true);
            components.get("file").addOptionChangedListener(components.get("copy"));
            dialog.getContentPane().add(panel);
            dialog.pack();
            dialog.setVisible(true);

            field(components.get("file")).setText("/in/data.xml");
            assertEquals("/in/data.xml", components.get("copy").getValue());
            dialog.dispose();
          });
      }

    @Test
    public void aKeyValueListRedrawsARenamedKeyAndChangesOnlyWhenPersisted() throws Exception
      {
        SwingUtilities.invokeAndWait(() ->
          {
            KeyValueListOption list = new KeyValueListOption("list", "list", 1);
            // createValue parses "a=1, b=2" into two entries.
            list.setValue(list.createValue("a=1, b=2"));
            JDialog dialog = new JDialog((java.awt.Frame) null, "Options");
            OptionPanel panel = new OptionPanel(dialog, null, new Translator("ch.e2e.test.translations", Locale.getDefault()));
            OptionComponent pane = panel.setOptions(Arrays.<Option>asList(list), Arrays.<Option>asList(), false, true).get("list");
            // The table sits in the scroll pane that is the fourth child of the list component.
            JTable table = (JTable) ((JScrollPane) ((Container) pane.getComponent()).getComponent(3)).getViewport().getView();
            List<TableModelEvent> events = new ArrayList<TableModelEvent>();
            table.getModel().addTableModelListener(events::add);

            // renamed, "a" sorts behind "b", so both rows change
            table.setValueAt("c", 0, 0);
            // The whole rename arrives as a single model event.
            assertEquals(1, events.size());
            assertEquals("b", table.getValueAt(0, 0));

            panel.persist(true);
            // After persist, an edit to the table does not change the option's value until the
            // next persist, so b still holds 2.
            table.setValueAt("9", 0, 1);
            assertEquals("2", list.getValue().get("b").getValue());
          });
      }

    /**
     * Creates a string option whose name and key are both the key.
     */
    private static StringOption option(String key, String value, int index)
      {
        StringOption result = new StringOption(key, key, index);
        result.setValue(value);
        return result;
      }

    /**
     * Returns the first text field among the component's direct children, or null if there is
     * none.
     */
    private static JTextField field(OptionComponent component)
      {
        for (Component child : ((Container) component.getComponent()).getComponents())
          {
            if (child instanceof JTextField)
              {
                return (JTextField) child;
              }
          }
        return null;
      }
  }
