/*
 * Asks the user for a name for a WSDL import and lists the names that already exist. One dialog is
 * built on the first getNewName call and reused; each call refills the list, preselects the
 * default and shows the dialog. Two listeners keep the text field and the list in step. Typing
 * selects an equal entry, and picking an entry copies it into the field. The result is the field
 * text on OK, otherwise null.
 */
package ch.e2e.builder.trace.gui;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ImportWsdlNameSelection extends E2EBuilderDialog {

  /**
   * Set lazily in getNewName without locking. The module passed on the first call supplies the
   * translations for every later call.
   */
  private static ImportWsdlNameSelection nameSelection;

  private JList          listOfExistingNames;
  private InputTextField nameField;
  private DefaultListModel   namesModel;

  private ImportWsdlNameSelection(final E2EBuilderModule traceViewer) {
    super(traceViewer.getTranslation(Constants.WSDL_IMPORT_SELECT_NAME_TITLE), traceViewer.getTranslation(Constants.WSDL_IMPORT_SELECT_NAME_INTERNALTITLE), traceViewer.getTranslation(Constants.WSDL_IMPORT_SELECT_NAME_SUBTITLE), 3);
    createGui(traceViewer);
    addEventHandler();
  }

  /**
   * Returns null unless the dialog is confirmed. defaultName must not be null, since findName
   * calls length() on it.
   */
  public static String getNewName(final String defaultName, final Iterable<String> existingNames, final E2EBuilderModule traceViewer) {
    if (ImportWsdlNameSelection.nameSelection == null) {
      ImportWsdlNameSelection.nameSelection = new ImportWsdlNameSelection(traceViewer);
    }
    return ImportWsdlNameSelection.nameSelection.findName(defaultName, existingNames);
  }

  private String findName(final String defaultName, final Iterable<String> existingNames) {
    String name = null;
    // Cleared first so names from an earlier call do not remain in the shared dialog.
    this.namesModel.clear();
    for (final String existingName : existingNames) {
      this.namesModel.addElement(existingName);
    }
    // When the default matches an entry, that entry is selected and scrolled into view. The
    // selection listener then copies it into the field.
    this.listOfExistingNames.setSelectedValue(defaultName, true);
    // This comes after setSelectedValue. A default that is not in the list clears the
    // selection, which leaves the field as it is.
    this.nameField.setText(defaultName);
    // An empty default, e.g. "", leaves OK disabled. After that, the field listener updates OK on
    // every edit.
    setOkButtonEnabled(defaultName.length() > 0);
    // 1 means the dialog was confirmed with OK
    if (showDialog() == 1) {
      // The field text is returned, not the list selection, so a new name that is not in the list
      // is accepted.
      name = this.nameField.getText();
    }
    return name;
  }

  private void createGui(final E2EBuilderModule traceViewer) {
    setLayout(new BorderLayout(5, 5));
    setBorder(new EmptyBorder(5, 5, 5, 5));

    final JPanel namePanel = new JPanel(new GridLayout(2, 1));
    namePanel.add(ComponentFactory.createLabel(Constants.WSDL_IMPORT_SELECT_NAME_LABEL_NAME, traceViewer));
    this.nameField = new InputTextField();
    namePanel.add(this.nameField);
    add(namePanel, BorderLayout.NORTH);

    final JPanel existingNamesPanel = new JPanel(new BorderLayout(3, 3));
    existingNamesPanel.add(ComponentFactory.createLabel(Constants.WSDL_IMPORT_SELECT_NAME_LABEL_EXISTING_NAMES, traceViewer), BorderLayout.NORTH);
    this.namesModel = new DefaultListModel();
    this.listOfExistingNames = new JList(this.namesModel);
    // Single selection, so getSelectedValue in the listener always refers to one entry.
    this.listOfExistingNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    existingNamesPanel.add(new JScrollPane(listOfExistingNames, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
    add(existingNamesPanel, BorderLayout.CENTER);
  }

  private void addEventHandler() {
    this.nameField.addInputFieldListener(new InputFieldListener() {

      // On every edit, OK is enabled only for non-empty text. The list then tries to select an
      // equal entry, and text with no match clears the selection.
      public void inputFieldChanged(InputFieldEvent e) {
        final String text = nameField.getText();
        setOkButtonEnabled(text.length() > 0);
        listOfExistingNames.setSelectedValue(text, true);
      }
    });
    this.listOfExistingNames.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(final ListSelectionEvent e) {
        final Object selected = listOfExistingNames.getSelectedValue();
        // A cleared selection, e.g. after typing a new name, yields null and must not overwrite
        // the field. The cast holds because findName adds only Strings to the model.
        if (selected != null) {
          nameField.setText((String) selected);
        }
      }
    });
  }
}
