/*
 * Backs a JTable with a list of Property rows, the key in column 0 and the value in column 1, and
 * every cell is editable. Each mutator changes the list and then fires the matching table event so
 * that views stay in step. getProperties returns that same list, so changes made through it fire
 * no events.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.application.E2EBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * Editable key/value table. setProperties fills it sorted by key.
 */
public class ResourceTableModel extends AbstractTableModel {

    private final List<Property> properties = new ArrayList<>();

    public void setProperties(Properties values) {
        properties.clear();
        // A TreeSet over the names gives ascending key order; rows added later go to the end and
        // are not sorted in.
        for (String key : new TreeSet<>(values.stringPropertyNames())) {
            properties.add(new Property(key, values.getProperty(key)));
        }
        // Tells views that the whole table changed, since the number of rows may differ.
        fireTableDataChanged();
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void addProperty(Property property) {
        properties.add(property);
        // The new row is the last index; with three rows before the add, rows 3 to 3 are reported
        // as inserted.
        fireTableRowsInserted(properties.size() - 1, properties.size() - 1);
    }

    public void removeRow(int row) {
        properties.remove(row);
        fireTableRowsDeleted(row, row);
    }

    @Override
    public int getRowCount() {
        return properties.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // The headers use the same translation keys as the labels in NewPropertyDialog.
        return E2EBuilder.translate(column == 0 ? "property.key" : "property.value");
    }

    @Override
    public Object getValueAt(int row, int column) {
        Property property = properties.get(row);
        return column == 0 ? property.getKey() : property.getValue();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        Property property = properties.get(row);
        if (column == 0) {
            // Editing a key renames the row in place; duplicate keys are not checked here.
            property.setKey((String) value);
        } else {
            property.setValue((String) value);
        }
        fireTableCellUpdated(row, column);
    }

}
