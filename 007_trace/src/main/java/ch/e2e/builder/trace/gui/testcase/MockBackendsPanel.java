/*
 * Edits the mocked outputs of a testcase's adapters through three linked views: the adapter list,
 * a table of the selected adapter's outputs, and an XML editor for the selected output. Selecting
 * in the list fills the table, and selecting a row loads the editor. editedOutput and loadedText
 * record what the editor shows. commitEditor must run before any selection change, add or save, so
 * edited XML is parsed back into the adapter's output list before the view moves on. fillTestcase
 * builds the whole AdapterOutputs document from the list model and writes it only when its
 * serialized text differs from the stored file, or deletes the file when no adapter has outputs.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AdapterOutput;
import ch.e2e.builder.trace.testcase.AdapterOutputContainer;
import ch.e2e.builder.trace.testcase.AdapterOutputContainerList;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.dom.DomUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Preferences tab for the mock backends of a testcase: the adapters that can be mocked, the
 * mocked outputs of the selected adapter (each can be enabled) and the XML of the selected output.
 * fillTestcase writes them to &lt;name&gt;.adapters: root AdapterOutputs, one Adapter element
 * (attribute id) an adapter with outputs, holding its AdapterOutput elements (attribute enabled).
 */
public class MockBackendsPanel extends PreferencesPanel {

    /**
     * Card names for the panel's CardLayout: the editor views, or a label saying there are no
     * adapters.
     */
    private static final String CARD_OUTPUTS = "outputs";
    private static final String CARD_NO_TEMPLATES = "none";

    private final E2EBuilderModule module;

    /**
     * The panel's own layout, handed to the super constructor and read back in createGui.
     */
    private CardLayout cards;
    private final DefaultListModel<AdapterOutputContainer> adapterModel = new DefaultListModel<>();
    private JList<AdapterOutputContainer> adapterList;
    private OutputTableModel outputModel;
    private JTable outputTable;
    private AbstractXmlCodeEditor outputEditor;
    private JButton addOutput;
    private JButton removeOutput;

    /**
     * The output shown in the editor and its text as loaded, to see whether it was edited.
     */
    private AdapterOutput editedOutput;
    /**
     * The editor text at the time it was loaded or last committed; an editor text equal to it
     * counts as unedited.
     */
    private String loadedText;

    public MockBackendsPanel(E2EBuilderModule module) {
        super(new CardLayout());
        this.module = module;
        createGui();
    }

    /**
     * A null testcase shows that the testcase has no adapters to mock.
     */
    @Override
    public void setTestcase(Testcase testcase) {
        super.setTestcase(testcase);
        cards.show(this, testcase == null ? CARD_NO_TEMPLATES : CARD_OUTPUTS);
    }

    public void setAdapterOutputContainers(AdapterOutputContainerList adapterOutputContainers) {
        // Edits of the previous list are dropped with it.
        editedOutput = null;
        // editedOutput is already null, so the commit in the list's selection listener has nothing
        // to write into the new list.
        adapterModel.clear();
        for (AdapterOutputContainer container : adapterOutputContainers) {
            adapterModel.addElement(container);
        }
        if (!adapterModel.isEmpty()) {
            // Selecting row 0 fires the list listener, which fills the table and editor; an empty
            // list fires no event, so the views are cleared directly.
            adapterList.setSelectedIndex(0);
        }
        else {
            showContainer(null);
        }
    }

    public void select(AdapterOutputContainer container) {
        // JList clears the selection when the container is not in the list; either way the
        // selection listener commits the editor and shows the result.
        adapterList.setSelectedValue(container, true);
    }

    /**
     * Writes the outputs to the testcase's .adapters file, or deletes the file when no adapter has
     * an output. Returns whether the stored outputs changed.
     */
    @Override
    public boolean fillTestcase(Testcase testcase) {
        // A null testcase means the no-adapters card is shown, so nothing is written and nothing
        // counts as changed.
        if (getTestcase() == null) {
            return false;
        }
        // Committing first makes unsaved editor text part of what is written.
        commitEditor();
        File file = ((AbstractSynchronousTestcase) testcase).getAdapterOutputsFile();
        boolean changed = false;
        try {
            Document document = DomUtilities.newDocument("AdapterOutputs");
            boolean hasOutputs = false;
            for (int i = 0; i < adapterModel.size(); i++) {
                AdapterOutputContainer container = adapterModel.get(i);
                // Adapters without outputs get no Adapter element, so an adapter whose outputs
                // were all removed disappears from the file.
                if (!container.getAdapterOutputs().isEmpty()) {
                    Element adapter = document.createElement("Adapter");
                    adapter.setAttribute("id", container.getId());
                    document.getDocumentElement().appendChild(adapter);
                    for (AdapterOutput output : container.getAdapterOutputs()) {
                        // The enabled attribute is set on an imported copy, so the output's own
                        // element is not changed.
                        Element element = (Element) document.importNode(output.getOutput(), true);
                        element.setAttribute("enabled", String.valueOf(output.isEnabled()));
                        adapter.appendChild(element);
                    }
                    hasOutputs = true;
                }
            }
            if (!hasOutputs) {
                // With no outputs, a change is reported only if there was a file to delete; a
                // failed delete is logged and still reported as a change.
                changed = file.exists();
                if (changed && !file.delete()) {
                    Logging.logger.warning("Could not delete " + file);
                }
            }
            else {
                String text = asString(document);
                String stored = null;
                if (file.exists()) {
                    try {
                        // The stored file goes through the same serializer as the new document, so
                        // a pure layout difference in the file does not count as a change.
                        stored = asString(DomUtilities.parse(file, false, false, true));
                    }
                    catch (Exception e) {
                        // An unreadable file is overwritten by the current outputs.
                        Logging.logger.warning("Could not read " + file + ": " + e);
                    }
                }
                // Toggling one output's enabled flag changes its attribute text, so the file is
                // rewritten; an unreadable or missing file leaves stored null, which always counts
                // as changed.
                changed = !text.equals(stored);
                if (changed) {
                    DomUtilities.serialize(file, document, true);
                }
            }
        }
        catch (Exception e) {
            // On failure, changed keeps the value it had at that point, so an error while writing
            // after a detected change still returns true.
            Logging.logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e.getMessage()));
            Logging.logger.throwing(getClass().getName(), "fillTestcase", e);
            module.showError("Could not save the mocked outputs to " + file + ": " + e);
        }
        return changed;
    }

    private void createGui() {
        cards = (CardLayout) getLayout();
        setBorder(new EmptyBorder(5, 5, 5, 5));

        adapterList = new JList<>(adapterModel);
        adapterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Committing before showing the new adapter matters because the commit looks up the edited
        // output in the table model's current list, which still belongs to the old adapter here.
        adapterList.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                commitEditor();
                showContainer(adapterList.getSelectedValue());
            }
        });

        outputModel = new OutputTableModel();
        outputTable = new JTable(outputModel);
        outputTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 0 holds only the enabled checkbox, so its width is capped at 80 pixels.
        outputTable.getColumnModel().getColumn(0).setMaxWidth(80);
        outputTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                // An edit made in the editor is saved into the previous row's output before the
                // newly selected row is loaded.
                commitEditor();
                showOutput(outputTable.getSelectedRow());
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEADING));
        addOutput = ComponentFactory.createButton("testcase.preferences.mock.backends.button.add", module);
        addOutput.addActionListener(e -> addOutput());
        buttons.add(addOutput);
        removeOutput = ComponentFactory.createButton("testcase.preferences.mock.backends.button.remove", module);
        removeOutput.addActionListener(e -> removeOutput());
        buttons.add(removeOutput);

        JPanel outputs = new JPanel(new BorderLayout());
        outputs.add(new JScrollPane(outputTable), BorderLayout.CENTER);
        outputs.add(buttons, BorderLayout.SOUTH);

        outputEditor = AbstractXmlCodeEditor.createEditor(false);
        outputEditor.setVirtualSpaceAllowed(false);
        outputEditor.setFontSize(getFont().getSize());

        JSplitPane outputSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, outputs, outputEditor);
        // A resize weight of 0.3 gives the table 30% of any extra height and the editor 70%; the
        // outer split shares width the same way with the adapter list.
        outputSplit.setResizeWeight(0.3);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(adapterList), outputSplit);
        split.setResizeWeight(0.3);
        add(split, CARD_OUTPUTS);

        JPanel none = new JPanel(new FlowLayout(FlowLayout.LEADING));
        none.add(module.createLabel("testcase.preferences.mock.backends.label.no.adapters"));
        add(none, CARD_NO_TEMPLATES);

        // Starts with no adapter: an empty table, disabled buttons and a read-only, empty editor.
        showContainer(null);
    }

    private void showContainer(AdapterOutputContainer container) {
        // setContainer fires a data change, which clears the table selection, so the selection
        // below is always a real change and reaches the row listener.
        outputModel.setContainer(container);
        addOutput.setEnabled(container != null);
        if (outputModel.getRowCount() > 0) {
            outputTable.setRowSelectionInterval(0, 0);
        }
        else {
            // With no rows there is no selection event, so the editor is cleared directly.
            showOutput(-1);
        }
    }

    private void showOutput(int row) {
        // A row of -1 means nothing is shown.
        editedOutput = row < 0 ? null : outputModel.getOutputs().get(row);
        removeOutput.setEnabled(editedOutput != null);
        outputEditor.setEditable(editedOutput != null);
        try {
            // loadedText is exactly the text put into the editor, so an untouched editor compares
            // equal; a serialization failure shows an empty editor.
            loadedText = editedOutput == null ? "" : asString(editedOutput.getOutput());
        }
        catch (Exception e) {
            loadedText = "";
            Logging.logger.warning("Could not show the mocked output: " + e);
        }
        outputEditor.setText(loadedText);
    }

    /**
     * Replaces the output shown in the editor by the edited XML. XML that does not parse is
     * reported and the output is kept as it was.
     */
    private void commitEditor() {
        // Nothing is done when no output is shown or the text is unchanged.
        if (editedOutput == null || outputEditor.getText().equals(loadedText)) {
            return;
        }
        List<AdapterOutput> outputs = outputModel.getOutputs();
        // The output's position is looked up before parsing; -1 means it is no longer in the shown
        // list, and then only the editor's record is updated.
        int index = outputs.indexOf(editedOutput);
        try {
            Document document = DomUtilities.parse(new StringReader(outputEditor.getText()), false, false, true);
            // Edited XML becomes a new AdapterOutput with the old one's enabled flag and template,
            // which replaces the old object in the list.
            AdapterOutput output = new AdapterOutput(document.getDocumentElement(), editedOutput.isEnabled(),
                    editedOutput.getAdapterTemplate());
            if (index != -1) {
                outputs.set(index, output);
            }
            editedOutput = output;
            // From here on, later commits compare against the text just saved.
            loadedText = outputEditor.getText();
        }
        catch (Exception e) {
            E2EBuilderInfoDialog.error(module.getTranslation("testcase.preferences.mock.backends.error.xml.title"),
                    module.getTranslation("testcase.preferences.mock.backends.error.xml.internaltitle"),
                    module.getTranslation("testcase.preferences.mock.backends.error.xml.subtitle"),
                    e.getMessage());
            // The text is taken as seen, so the same error is not reported again for it.
            loadedText = outputEditor.getText();
        }
    }

    private void addOutput() {
        // The add button is enabled only while an adapter is shown, so the container is not null
        // here.
        AdapterOutputContainer container = adapterList.getSelectedValue();
        commitEditor();
        // A new output starts as an empty AdapterOutput element and is enabled.
        container.addAdapterOutput(new AdapterOutput(DomUtilities.newDocument("AdapterOutput").getDocumentElement(), true,
                container.getAdapterTemplate()));
        outputModel.fireTableDataChanged();
        int row = outputModel.getRowCount() - 1;
        // Selecting the new last row fires the row listener, which loads the output into the
        // editor.
        outputTable.setRowSelectionInterval(row, row);
    }

    private void removeOutput() {
        int row = outputTable.getSelectedRow();
        if (row != -1) {
            // Clearing editedOutput first drops the removed output's unsaved edits, so the
            // selection listener's commit cannot write them back.
            editedOutput = null;
            outputModel.getOutputs().remove(row);
            outputModel.fireTableDataChanged();
            if (outputModel.getRowCount() > 0) {
                // The same index is selected again, clamped to the new last row: removing index 2
                // of 3 selects index 1, and removing index 0 of 3 selects index 0, which was the
                // second output.
                row = Math.min(row, outputModel.getRowCount() - 1);
                outputTable.setRowSelectionInterval(row, row);
            }
            else {
                showOutput(-1);
            }
        }
    }

    /**
     * Every text used to compare or show outputs comes from this one serialization.
     */
    private static String asString(Node node) throws Exception {
        StringWriter writer = new StringWriter();
        DomUtilities.serialize(writer, node, true);
        return writer.toString();
    }

    /**
     * The outputs of one adapter: whether each is enabled, and its number.
     */
    private class OutputTableModel extends AbstractTableModel {

        /**
         * Null while no adapter is shown, which gives zero rows.
         */
        private AdapterOutputContainer container;

        void setContainer(AdapterOutputContainer container) {
            this.container = container;
            fireTableDataChanged();
        }

        List<AdapterOutput> getOutputs() {
            // This is the container's own list, so additions, removals and replacements made
            // through it change the container directly.
            return container.getAdapterOutputs();
        }

        @Override
        public int getRowCount() {
            return container == null ? 0 : container.getAdapterOutputs().size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return module.getTranslation(column == 0 ? "testcase.preferences.mock.backends.column.enabled"
                    : "testcase.preferences.mock.backends.column.output");
        }

        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the enabled flag is edited in the table; the XML is edited in the editor.
            return column == 0;
        }

        @Override
        public Object getValueAt(int row, int column) {
            AdapterOutput output = getOutputs().get(row);
            // Column 1 shows the 1-based position, so row 0 shows "1".
            return column == 0 ? Boolean.valueOf(output.isEnabled()) : String.valueOf(row + 1);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // The Boolean column class gives a checkbox editor, so the value arrives as a Boolean.
            getOutputs().get(row).setEnabled((Boolean) value);
            fireTableCellUpdated(row, column);
        }
    }
}
