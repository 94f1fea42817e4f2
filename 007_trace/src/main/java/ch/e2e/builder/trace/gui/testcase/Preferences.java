/*
 * Modal dialog for editing one synchronous testcase: name, description, endpoint location choice,
 * OAuth2 credentials, request timeout, HTTP headers, and optional trace and mock-backend tabs. The
 * constructor builds every tab once. Each editPreferences call loads a testcase into the widgets
 * through setupDialog, shows the dialog, and writes the widgets back through fillChanges only when
 * showDialog returns 1. doOnOk checks a rename against sibling names before that write-back. The
 * testcase field and the header Properties object fetched in setupDialog are shared between
 * loading and saving, so setupDialog must run before doOnOk or fillChanges.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.NewPropertyDialog;
import ch.e2e.builder.base.gui.Property;
import ch.e2e.builder.base.gui.ResourceTableModel;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AdapterOutputContainer;
import ch.e2e.builder.trace.testcase.AdapterOutputContainerList;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.uml.Adapter;
import ch.e2e.builder.trace.tools.AuthorizationPropertyDialog;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.builder.trace.tree.TreeNodeChangedEvent;
import ch.e2e.event.EventController;
import ch.e2e.resource.Properties;
import ch.e2e.swing.IntegerSpinner;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class Preferences extends E2EBuilderDialog {

    private JFormattedTextField testcaseName;
    private JTextArea descriptionText;
    private JRadioButton systemButton;
    private JTextField systemLocation;
    private JRadioButton customButton;
    private JFormattedTextField customLocation;
    private IntegerSpinner requestTimeout;
    private ResourceTableModel resourceTableModel;
    private JTable resourceTable;
    private JButton removeHeaderField;
    /**
     * Null when the dialog was built without trace properties; setupDialog and fillChanges skip it
     * in that case.
     */
    private TracePanel tracePanel;
    /**
     * Testcase loaded by the latest setupDialog call; doOnOk and setupMockBackendsPanel read it,
     * so they depend on setupDialog having run first.
     */
    private AbstractSynchronousTestcase testcase;
    private final E2EBuilderModule traceViewer;
    private JideTabbedPane tabbedPane;
    /**
     * Created once in createGui, but only setupMockBackendsPanel puts it into the tabbed pane, and
     * that method may also take it out again; whether it is in the pane decides whether
     * fillChanges consults it.
     */
    private MockBackendsPanel mockBackendsPanel;
    private JCheckBox useOAuth2;
    private JFormattedTextField oAuth2Username;
    private JPasswordField oAuth2Password;

    /**
     * Creates a new Preferences dialog.
     *
     * @param traceViewer the trace viewer
     * @param showTraceProperties whether the trace tab is shown
     */
    public Preferences(E2EBuilderModule traceViewer, boolean showTraceProperties) {
        super(traceViewer.getTranslation("testcase.preferences.title"), traceViewer
                .getTranslation("testcase.preferences.internaltitle"), traceViewer
                        .getTranslation("testcase.preferences.title"), 3);
        this.traceViewer = traceViewer;
        // traceViewer is assigned first because createGui and the builders it calls read the field
        // for translations and widget factories.
        createGui(showTraceProperties);
    }

    /**
     * Displays the testcase preferences.
     *
     * @param testcase the Testcase
     */
    public void editPreferences(AbstractSynchronousTestcase testcase) {
        editPreferences(testcase, null, null);
    }

    /**
     * Displays the testcase preferences.
     *
     * @param testcase the Testcase
     * @param adapterOutputContainers a list of AdapterOutputContainers or null
     * @param adapter an Adapter to select or null
     */
    public void editPreferences(AbstractSynchronousTestcase testcase,
            AdapterOutputContainerList adapterOutputContainers, Adapter adapter) {
        // The header Properties returned here is the same object later passed to fillChanges,
        // which merges the table edits into it and writes it.
        Properties httpHeaders = setupDialog(testcase, adapterOutputContainers, adapter);
        if (showDialog() == 1) {
            fillChanges(testcase, httpHeaders);
        }
    }

    private boolean fillChanges(AbstractSynchronousTestcase testcase, Properties httpHeaders) {
        boolean changed = false;

        // changed starts from the trace tab's result and every later check ORs into it, so any
        // single difference marks the testcase as changed.
        if (tracePanel != null) {
            changed = tracePanel.fillTestcase(testcase);
        }
        // The mock tab's values are collected only while it is in the pane, since
        // setupMockBackendsPanel may have removed it for this testcase.
        if (tabbedPane.indexOfComponent(mockBackendsPanel) != -1) {
            changed |= mockBackendsPanel.fillTestcase(testcase);
        }

        testcase.setDescription(descriptionText.getText());
        // With the system location chosen, a change means the testcase used a custom location
        // before; otherwise it means the custom text differs from testcase.getLocation(). Example:
        // if getLocation returns "a" and the user keeps custom but types "b", the texts differ and
        // changed becomes true.
        changed |= systemButton.isSelected() ? testcase.isUseCustomLocation() : !customLocation
                .getText().equals(testcase.getLocation());
        testcase.setUseCustomLocation(!systemButton.isSelected());
        testcase.setCustomLocation(customLocation.getText());

        // The flag, username and password go to the testcase together in one OAuth2Info, and the
        // setter's boolean result is ORed into changed.
        changed |= testcase.setOAuth2Info(new AbstractSynchronousTestcase.OAuth2Info(useOAuth2.isSelected(), oAuth2Username
                .getText(), oAuth2Password.getText()));

        testcase.setTimeout((Integer) requestTimeout.getValue());

        // Commits a header cell that is still being edited into the table model; otherwise
        // saveProperties would read the value as it was before that edit.
        stopResourceTableEditing();
        changed |= saveProperties(httpHeaders);

        // Status 7 and the tree event are applied only for real differences; the description and
        // timeout are written without affecting changed.
        if (changed) {
            testcase.setStatus(7);
            EventController.fire(new TreeNodeChangedEvent(this, testcase));
        }

        // Properties are saved under the current name before renameTestcase is called.
        testcase.saveProperties();

        // An empty name field keeps the old name instead of renaming to an empty string.
        if (testcaseName.getText().length() > 0 && !testcase.getName().equals(testcaseName.getText())) {
            renameTestcase(testcase);
        }

        return changed;
    }

    private Properties setupDialog(AbstractSynchronousTestcase testcase,
            AdapterOutputContainerList adapterOutputContainers) {
        return setupDialog(testcase, adapterOutputContainers, null);
    }

    /**
     * Copies every testcase value into the widgets. The location texts are set before
     * setLocationType because selecting the custom button fires its listener, which may copy
     * systemLocation into an empty custom field.
     */
    private Properties setupDialog(AbstractSynchronousTestcase testcase,
            AdapterOutputContainerList adapterOutputContainers, Adapter adapter) {
        this.testcase = testcase;
        testcaseName.setText(testcase.getName());
        descriptionText.setText(testcase.getDescription());
        systemLocation.setText(testcase.getDefaultLocation());
        customLocation.setText(testcase.getCustomLocation());
        setLocationType(testcase.isUseCustomLocation());

        useOAuth2.setSelected(testcase.getOAuth2Info().isUse());
        oAuth2Username.setText(testcase.getOAuth2Info().getUsername());
        oAuth2Password.setText(testcase.getOAuth2Info().getPassword());

        requestTimeout.setValue(testcase.getTimeout());

        Properties httpHeaders = testcase.getHttpHeaders();
        resourceTableModel.setProperties(httpHeaders);
        if (tracePanel != null) {
            tracePanel.setTestcase(testcase);
        }

        setupMockBackendsPanel(adapterOutputContainers, adapter);
        return httpHeaders;
    }

    private void setupMockBackendsPanel(AdapterOutputContainerList adapterOutputContainers, Adapter adapter) {
        // Three cases. A testcase with adapter templates gets the tab filled with the given
        // containers, or with a fresh list built from the testcase. A testcase without templates
        // and no adapter loses the tab. A testcase without templates but with an adapter gets the
        // tab shown with no testcase attached and brought to the front.
        if (testcase.hasAdapterTemplates()) {
            mockBackendsPanel.setTestcase(testcase);
            mockBackendsPanel.setAdapterOutputContainers(adapterOutputContainers == null ? new AdapterOutputContainerList(testcase)
                    : adapterOutputContainers);
            // Adding only when indexOfComponent returns -1 keeps the tab from being inserted twice
            // across repeated calls.
            int index = tabbedPane.indexOfComponent(mockBackendsPanel);
            if (index == -1) {
                tabbedPane.add(traceViewer.getTranslation("testcase.preferences.tab.mock.backends"), mockBackendsPanel);
            }
            // A caller that passes containers gets the mock tab in front, with the matching
            // container selected when an adapter is also given.
            if (adapterOutputContainers != null) {
                if (adapter != null) {
                    for (AdapterOutputContainer container : adapterOutputContainers) {
                        // Matches on the adapter's original name and stops at the first container
                        // with that name; nothing is selected if none matches.
                        if (container.getAdapterName().equals(adapter.getOriginalName())) {
                            mockBackendsPanel.select(container);
                            break;
                        }
                    }
                }
                if (tabbedPane.getSelectedComponent() != mockBackendsPanel) {
                    tabbedPane.setSelectedComponent(mockBackendsPanel);
                }
            }
        } else if (adapter == null) {
            tabbedPane.remove(mockBackendsPanel);
        } else {
            mockBackendsPanel.setTestcase(null);
            int index = tabbedPane.indexOfComponent(mockBackendsPanel);
            if (index == -1) {
                tabbedPane.add(traceViewer.getTranslation("testcase.preferences.tab.mock.backends"), mockBackendsPanel);
            }
            if (tabbedPane.getSelectedComponent() != mockBackendsPanel) {
                tabbedPane.setSelectedComponent(mockBackendsPanel);
            }
        }
    }

    private void renameTestcase(AbstractSynchronousTestcase testcase) {
        // Requires the testcase's parent to be an AbstractTestcaseFolder, or the cast throws
        // ClassCastException; the refresh event lets the tree show the new name.
        AbstractTestcaseFolder testcaseFolder = (AbstractTestcaseFolder) testcase.getParent();
        testcaseFolder.renameTestcase(testcase, testcaseName.getText());
        EventController.fire(new RefreshSynchronousTreeEvent(this, testcase));
    }

    @Override
    protected boolean doOnOk() {
        boolean ok = true;
        TestcaseContainer testcaseContainer = testcase.getParent();
        String newTestcaseName = testcaseName.getText();
        if (!testcase.getName().equals(newTestcaseName)) {
            if (testcaseContainer.exists(newTestcaseName)) {
                ok = false;
                showRenameError();
            }
        }
        return ok;
    }

    private void showRenameError() {
        String message = traceViewer.getTranslation("testcase.rename.error.exists.message");
        String title = traceViewer.getTranslation("testcase.rename.error.exists.title");
        String subtitle = traceViewer.getTranslation("testcase.rename.error.exists.internaltitle");
        String internaltitle = traceViewer.getTranslation("testcase.rename.error.exists.subtitle");
        E2EBuilderInfoDialog.error(title, internaltitle, subtitle, message);
    }

    /**
     * Used when loading a testcase. Besides selecting a button, it sets the custom field's
     * editable and opaque state directly, since the item listener only reacts when the selection
     * actually changes.
     */
    private void setLocationType(boolean customLocation) {
        if (customLocation) {
            customButton.setSelected(true);
        } else {
            systemButton.setSelected(true);
        }
        this.customLocation.setEditable(customLocation);
        this.customLocation.setOpaque(customLocation);
    }

    /**
     * The mock-backends panel is built here but not added; setupMockBackendsPanel decides per
     * testcase whether it appears as a tab.
     */
    private void createGui(boolean showTraceProperties) {
        setLayout(new BorderLayout());

        tabbedPane = new JideTabbedPane();
        add(tabbedPane, BorderLayout.CENTER);

        tabbedPane.add(traceViewer.getTranslation("testcase.preferences.tab.general"),
                createGeneralPanel(traceViewer));

        if (showTraceProperties) {
            tracePanel = new TracePanel(traceViewer);
            tabbedPane.add(traceViewer.getTranslation("testcase.preferences.tab.trace"), tracePanel);
        }

        tabbedPane.add(traceViewer.getTranslation("testcase.preferences.tab.http.header"),
                createHeaderPanel(traceViewer));

        mockBackendsPanel = createMockBackendsPanel(traceViewer);
    }

    private JPanel createGeneralPanel(E2EBuilderModule traceViewer) {
        JPanel general = new JPanel(new GridBagLayout());
        // One GridBagConstraints object is shared by all four builders and changed as they go.
        // GridBagLayout copies constraints on add, so later changes don't affect components
        // already placed. The timeout builder must stay last because it changes weighty, gridwidth
        // and anchor.
        GridBagConstraints c = setupGeneralPanelConstraints();
        createNamePanel(general, c);
        createDescriptionPanel(traceViewer, general, c);
        createLocationPanel(traceViewer, general, c);
        createTimeoutPanel(traceViewer, general, c);
        return general;
    }

    private GridBagConstraints setupGeneralPanelConstraints() {
        GridBagConstraints c = new GridBagConstraints();
        // Each component fills its own row across the full width, with no vertical stretch by
        // default.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        return c;
    }

    private void createNamePanel(JPanel general, GridBagConstraints c) {
        JPanel name = new JPanel(new GridBagLayout());
        name.setBorder(BorderFactory.createCompoundBorder(new TitledBorder("Name"), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));
        general.add(name, c);
        testcaseName = new JFormattedTextField(new Trimmer());
        removeInputMapEvents(testcaseName);
        name.add(testcaseName, c);
    }

    private void createDescriptionPanel(E2EBuilderModule traceViewer, JPanel general,
            GridBagConstraints c) {
        JPanel description = new JPanel(new GridBagLayout());
        description.setBorder(BorderFactory.createCompoundBorder(traceViewer
                .createTitledBorder("testcase.preferences.border.description"), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));
        general.add(description, c);
        descriptionText = new JTextArea();
        descriptionText.setRows(5);
        JScrollPane descriptionScrollPane = new JScrollPane(descriptionText);
        c.insets = new Insets(0, 0, 0, 0);
        description.add(descriptionScrollPane, c);
    }

    //CHECKSTYLE:OFF
    private void createLocationPanel(E2EBuilderModule traceViewer, JPanel general,
            GridBagConstraints c) {
        JPanel location = new JPanel(new GridBagLayout());
        location.setBorder(BorderFactory.createCompoundBorder(traceViewer
                .createTitledBorder("testcase.preferences.border.locations"), BorderFactory
                .createEmptyBorder(5, 5, 5, 5)));
        c.insets = new Insets(0, 0, 0, 0);
        general.add(location, c);
        createSystemLocation(traceViewer, c, location);
        createCustomLocation(traceViewer, c, location);
        createOAuth2Panel(traceViewer, c, location);
        // Grouping the two radio buttons makes selecting one deselect the other, which fires the
        // custom button's listener on every switch.
        ButtonGroup group = new ButtonGroup();
        group.add(systemButton);
        group.add(customButton);
    }

    private void createSystemLocation(E2EBuilderModule traceViewer, GridBagConstraints c, JPanel location) {
        systemButton = traceViewer.createRadioButton("testcase.preferences.radio.location.wsdl");
        c.insets = new Insets(0, 0, 0, 0);
        location.add(systemButton, c);
        systemLocation = new JTextField(40);
        systemLocation.setEditable(false);
        systemLocation.setOpaque(false);
        c.insets = new Insets(0, 15, 0, 0);
        location.add(systemLocation, c);
    }

    private void createCustomLocation(E2EBuilderModule traceViewer, GridBagConstraints c, JPanel location) {
        customButton = traceViewer.createRadioButton("testcase.preferences.radio.location.custom");
        customButton.setSelected(false);
        // Deselecting makes the custom field read-only and transparent. Selecting makes it
        // editable and, if it is still empty, seeds it with the system location so the user edits
        // from the default. Example: with system text "abc" and an empty custom field, choosing
        // custom fills in "abc".
        customButton.addItemListener(e -> {
            boolean selected = e.getStateChange() == ItemEvent.SELECTED;
            customLocation.setEditable(selected);
            customLocation.setOpaque(selected);
            if (selected) {
                if (customLocation.getText().isEmpty()) {
                    customLocation.setText(systemLocation.getText());
                }
            }
        });
        c.insets = new Insets(0, 0, 0, 0);
        location.add(customButton, c);
        customLocation = new JFormattedTextField(new Trimmer());
        removeInputMapEvents(customLocation);
        customLocation.setColumns(40);
        customLocation.setEditable(false);
        customLocation.setOpaque(false);
        c.insets = new Insets(0, 15, 0, 0);
        location.add(customLocation, c);
    }

    private void createOAuth2Panel(E2EBuilderModule traceViewer, GridBagConstraints c, JPanel locationPanel) {
        JPanel oAuth2Panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        useOAuth2 = traceViewer.createCheckBox("testcase.preferences.checkbox.use.oauth2");
        oAuth2Panel.add(useOAuth2);

        oAuth2Panel.add(traceViewer.createLabel("testcase.preferences.label.oauth2.user"));
        oAuth2Username = new JFormattedTextField(new Trimmer());
        oAuth2Username.setColumns(10);
        oAuth2Panel.add(oAuth2Username);

        oAuth2Panel.add(traceViewer.createLabel("testcase.preferences.label.oauth2.password"));
        oAuth2Password = new JPasswordField(10);
        oAuth2Panel.add(oAuth2Password);

        // The OAuth2 row sits inside the location panel, indented 15 pixels like the two location
        // fields.
        c.insets = new Insets(0, 15, 0, 0);
        locationPanel.add(oAuth2Panel, c);
    }
    //CHECKSTYLE:ON

    private void createTimeoutPanel(E2EBuilderModule traceViewer, JPanel general, GridBagConstraints c) {
        JPanel timeout = new JPanel(new GridBagLayout());
        timeout.setBorder(BorderFactory.createCompoundBorder(
                traceViewer.createTitledBorder("testcase.preferences.border.timeout"),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        c.insets = new Insets(0, 0, 0, 0);
        // weighty 1.0 lets this last section take the leftover vertical space, which keeps the
        // sections above it at the top.
        c.weighty = 1.0;
        general.add(timeout, c);

        // The timeout starts at 0, can't go below 0, and each spinner step moves it by 10;
        // fillChanges casts the value to Integer, which this integer model supplies.
        SpinnerNumberModel inputModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 10);
        requestTimeout = new IntegerSpinner(inputModel);
        // The spinner takes one cell with no extra width; the unit label then ends the row and
        // takes the spare width.
        c.gridwidth = 1;
        c.weightx = 0.0;
        c.insets = new Insets(0, 0, 0, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        timeout.add(requestTimeout, c);

        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.insets = new Insets(0, 8, 0, 0);
        c.anchor = GridBagConstraints.WEST;
        timeout.add(traceViewer.createLabel("testcase.preferences.label.timeout.unit"), c);
    }

    private void removeInputMapEvents(JFormattedTextField formattedTextField) {
        // Mapping Enter and Escape to an action name with no action stops the formatted field's
        // own commit and revert bindings from consuming them, so the keystrokes can reach bindings
        // of enclosing components such as the dialog.
        formattedTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "none");
        formattedTextField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "none");
    }

    private JPanel createHeaderPanel(E2EBuilderModule traceViewer) {
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        resourceTableModel = new ResourceTableModel();
        resourceTable = new JTable(resourceTableModel);
        // The remove button follows the selection: it is enabled with at least one selected row
        // and disabled with none.
        resourceTable.getSelectionModel().addListSelectionListener(e -> checkRemoveButton());
        headerPanel.add(new JScrollPane(resourceTable), BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(10, 5, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weighty = 0.0;
        JButton add = ComponentFactory.createButton("testcase.preferences.http.header.button.add", traceViewer);
        add.addActionListener(e -> addProperty());
        buttonPanel.add(add, c);
        removeHeaderField = ComponentFactory.createButton("testcase.preferences.http.header.button.remove",
                traceViewer);
        removeHeaderField.addActionListener(e -> removeProperty());
        // Each button fills its row horizontally. weighty 1.0 and 2.0 split leftover vertical
        // space 1:2 between the last two rows, and the NORTH anchor keeps each button at the top
        // of its cell.
        c.weighty = 1.0;
        buttonPanel.add(removeHeaderField, c);
        JButton modifyAuthorization = ComponentFactory.createButton("testcase.preferences.http.header.button.modify",
                traceViewer);
        modifyAuthorization.addActionListener(e -> modifyAuthorizationProperty(traceViewer));
        c.weighty = 2.0;
        buttonPanel.add(modifyAuthorization, c);

        headerPanel.add(buttonPanel, BorderLayout.EAST);
        return headerPanel;
    }

    private MockBackendsPanel createMockBackendsPanel(E2EBuilderModule traceViewer) {
        return new MockBackendsPanel(traceViewer);
    }

    private void checkRemoveButton() {
        int[] selectedRows = resourceTable.getSelectedRows();
        boolean enabled = selectedRows.length > 0;
        removeHeaderField.setEnabled(enabled);
    }

    private void removeProperty() {
        int[] selectedRows = resourceTable.getSelectedRows();
        // remove from the bottom up so the remaining indices stay valid
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            resourceTableModel.removeRow(selectedRows[i]);
        }
    }

    private void addProperty() {
        // A null result from the dialog leaves the table unchanged.
        Property property = NewPropertyDialog.createNewProperty();
        if (property != null) {
            resourceTableModel.addProperty(property);
        }
    }

    private void modifyAuthorizationProperty(E2EBuilderModule traceViewer) {
        // The edit dialog receives the current rows. A non-null result first removes the row that
        // findAuthorizationProperty locates, if any, and then appends the new one; a null result
        // leaves the table untouched.
        Property property = AuthorizationPropertyDialog.edit(
                resourceTableModel.getProperties(), traceViewer);
        if (property != null) {
            int index = AuthorizationPropertyDialog.findAuthorizationProperty(
                    resourceTableModel.getProperties());
            if (index != -1) {
                resourceTableModel.removeRow(index);
            }
            resourceTableModel.addProperty(property);
        }
    }

    private void stopResourceTableEditing() {
        if (resourceTable.isEditing()) {
            resourceTable.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Merges the table rows into the header Properties and writes them. Example: stored {A=1, B=2}
     * and table rows A=1, C=3. names starts as [A, B]; A is unchanged and dropped from names; C is
     * new, so changed becomes true; B is left in names and removed, giving {A=1, C=3}.
     */
    private boolean saveProperties(Properties properties) {
        boolean changed = false;
        try {
            List<Property> propertyList = resourceTableModel.getProperties();
            List<String> names = new ArrayList<>(propertyList.size());
            /*
             * First store all keys from the propfile. This will be necessary to find and delete keys,
             * that have been removed in the resourceTable.
             */
            for (Object o : properties.keySet()) {
                names.add((String)o);
            }
            /*
             * Check existing keys for changed values and update the props accordingly. Remove those that have been found from the
             * wanted list.
             */
            for (Property property : propertyList) {
                String key = property.getKey();
                String value = property.getValue();
                // properties.get returns null for a new key, so a new row always counts as a
                // change.
                changed |= !value.equals(properties.get(key));
                properties.setProperty(key, value);
                names.remove(key);
            }
            /*
             * Delete the keys that have been removed in the resourceTable.
             */
            for (String key : names) {
                properties.removeProperty(key);
                changed = true;
            }
            properties.write(false);
        } catch (IOException e) {
            // The IOException is logged and not rethrown; changed still reports the differences
            // found before the failure.
            Logging.logger.severe(String.format("Caught a %s: %s", e.getClass().getName(), e
                    .getMessage()));
            Logging.logger.throwing(getClass().getName(), "saveProperties", e);
        }

        return changed;
    }

    /**
     * Formatter for the name, custom location and OAuth2 username fields. stringToValue trims, so
     * "  ab c " becomes "ab c"; valueToString maps null to null and any other value to its
     * toString.
     */
    private static class Trimmer extends JFormattedTextField.AbstractFormatter {

        @Override
        public Object stringToValue(String text) {
            return text.trim();
        }

        @Override
        public String valueToString(Object value) {
            return value == null ? null : value.toString();
        }

    }
}
