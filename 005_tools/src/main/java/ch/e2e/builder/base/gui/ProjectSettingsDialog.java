/*
 * Shows the current project's settings in a two-column table, with buttons that add a row through
 * NewPropertyDialog or remove the selected rows. showDialog reloads the table from the project on
 * every opening, so edits from an earlier cancelled run are gone. On OK, doOnOk compares the rows
 * with the project's settings and sends each deletion and each new or changed value through the
 * host's setProjectProperty.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.project.E2EBuilderProject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Edits the settings of the open project as a key/value table. On OK every added, changed or
 * removed setting is stored through the host, which tells the modules.
 */
public class ProjectSettingsDialog extends E2EBuilderDialog {

    private final ResourceTableModel model = new ResourceTableModel();
    private final JTable table = new JTable(model);

    public ProjectSettingsDialog() {
        super(E2EBuilder.translate("settings.title"), E2EBuilder.translate("settings.internaltitle"),
                E2EBuilder.translate("settings.subtitle"), OK_BUTTON | CANCEL_BUTTON);
        JButton add = new JButton(E2EBuilder.translate("settings.add"));
        add.addActionListener(e -> {
            Property property = NewPropertyDialog.createNewProperty();
            if (property != null) {
                model.addProperty(property);
            }
        });
        JButton remove = new JButton(E2EBuilder.translate("settings.remove"));
        remove.addActionListener(e -> {
            int[] rows = table.getSelectedRows();
            // Rows are removed from the highest index down so that the lower indices stay valid;
            // removing rows 1 and 2 in ascending order would delete rows 1 and 3 instead.
            for (int i = rows.length - 1; i >= 0; i--) {
                model.removeRow(rows[i]);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    @Override
    public int showDialog() {
        // The table is refilled from the open project before each show.
        model.setProperties(E2EBuilderProject.getCurrent().getProperties());
        return super.showDialog();
    }

    @Override
    protected boolean doOnOk() {
        if (table.isEditing()) {
            // Commits a cell that is still being edited, so its text reaches the model before the
            // rows are read.
            table.getCellEditor().stopCellEditing();
        }
        Map<String, String> values = new HashMap<>();
        // The rows are collected into a map, so when two rows share a key the later row's value
        // wins.
        for (Property property : model.getProperties()) {
            values.put(property.getKey(), property.getValue());
        }
        try {
            E2EBuilderProject project = E2EBuilderProject.getCurrent();
            // First pass: each setting missing from the table is removed by setting it to null.
            for (String key : project.getProperties().stringPropertyNames()) {
                if (!values.containsKey(key)) {
                    E2EBuilder.getInstance().setProjectProperty(key, null);
                }
            }
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Second pass: only values that differ from the project's current value are sent,
                // so unchanged settings cause no calls.
                if (!entry.getValue().equals(project.getProperty(entry.getKey()))) {
                    E2EBuilder.getInstance().setProjectProperty(entry.getKey(), entry.getValue());
                }
            }
        } catch (PropertyVetoException e) {
            // A veto is reported in an error dialog, and false is returned to the base dialog.
            E2EBuilderInfoDialog.error(e.getLocalizedMessage());
            return false;
        }
        return true;
    }

}
