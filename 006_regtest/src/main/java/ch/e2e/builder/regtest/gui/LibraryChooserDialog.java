/*
 * A modal dialog for picking one library. The constructor puts a single-selection list inside a
 * scroll pane. chooseLibrary fills that list from the given libraries root, preselects the first
 * entry and returns the selection only when the dialog closes with OK.
 */
package ch.e2e.builder.regtest.gui;

import ch.e2e.builder.base.application.E2EBuilder;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.testsuite.LibrariesRoot;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.swing.ModalDialog;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Asks for the library to include in a suite.
 */
public class LibraryChooserDialog extends ModalDialog {

    private JList<TreeTestSuite> libraries;

    public LibraryChooserDialog(E2EBuilderModule module) {
        super(E2EBuilder.getInstance().getApplicationFrame(), module.getTranslation("library.chooser.dialog.title"),
                module.getTranslation("library.chooser.dialog.internaltitle"),
                module.getTranslation("library.chooser.dialog.subtitle"), null, OK_BUTTON | CANCEL_BUTTON);
        libraries = new JList<TreeTestSuite>();
        libraries.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setLayout(new BorderLayout());
        add(new JScrollPane(libraries), BorderLayout.CENTER);
    }

    /**
     * @return the chosen library, or null when cancelled or none was chosen
     */
    public TreeTestSuite chooseLibrary(LibrariesRoot root) {
        // The list is refilled on every call, so one dialog can be reused for different roots.
        libraries.setListData(root.toArray(new TreeTestSuite[0]));
        // With an empty root, index 0 is out of range and selects nothing, so OK returns null.
        libraries.setSelectedIndex(0);
        return showDialog() == OK ? libraries.getSelectedValue() : null;
    }
}
