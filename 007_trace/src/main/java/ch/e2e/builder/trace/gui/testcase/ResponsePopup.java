/*
 * Context menu for a testcase parameter value, offering copy, saving of a blob value to a file,
 * and a view action. setParameter must run before the menu is used: it points the shared transfer
 * handler and view action at the parameter. It also enables copy only for non-null values and save
 * only for blobs. The save listener reads the same parameter field at click time.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.io.E2EFileFilter;
import ch.e2e.builder.base.io.FileService;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterTransferHandler;
import ch.e2e.io.FileUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.TransferHandler;

public class ResponsePopup extends ModulePopupMenu{

  private E2EBuilderModule module;
  private TestcaseParameter parameter;
  private ParameterTransferHandler transferHandler;
  private JMenuItem copyItem;
  private ViewTestcaseParameterAction viewParameterAction;
  private JMenuItem saveItem;

  public ResponsePopup(E2EBuilderModule module) {
    super(module);
    this.module = module;
    transferHandler = new ParameterTransferHandler();
    viewParameterAction = new ViewTestcaseParameterAction(module);
    addItems();
  }

  public void setParameter(TestcaseParameter parameter) {
    this.parameter = parameter;
    transferHandler.setParameter(parameter);
    // Both enable rules are recomputed for each parameter; the parameter must not be null.
    copyItem.setEnabled(!parameter.isNull());
    saveItem.setEnabled(parameter.isBlob());
    viewParameterAction.setParameter(parameter);
  }

  private void addItems() {
    copyItem = ComponentFactory.createMenuItem("popup.testcase.watch.value.copy", module);
    // setAction overwrites the item's text with the action's name, so the translated text is kept
    // and restored afterwards.
    String text = copyItem.getText();
    copyItem.setAction(TransferHandler.getCopyAction());
    // The copy action exports through the menu item's own transfer handler, which hands out the
    // current parameter.
    copyItem.setTransferHandler(transferHandler);
    copyItem.setText(text);
    add(copyItem);
    saveItem = ComponentFactory.createMenuItem("popup.testcase.watch.value.save", module);
    saveItem.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Proposes a file named "blob" with no filters; a null result means the dialog was
        // cancelled.
        File file = FileService.saveFile(new File("blob"), new E2EFileFilter[0], module.getTranslation("popup.testcase.watch.choose.file.dialog.title", "Select file"), module.getTranslation("popup.testcase.watch.choose.file.dialog.subtitle", "Select file for saving blob data"), false);
        if (file != null) {
          try {
            // The value is cast to byte[], which matches the rule that save is enabled only for
            // blob parameters; a failure to open or write the file is shown in an error dialog
            // next to the invoking component.
            FileUtilities.copy(new ByteArrayInputStream((byte[])parameter.getValue()), new FileOutputStream(file));
          }
          catch (IOException e1) {
            JOptionPane.showMessageDialog(getInvoker(), module.getTranslation("popup.testcase.watch.save.error", "Could not save blob data") + ": " + e1.toString(), module.getTranslation("popup.testcase.watch.choose.file.dialog.title", "Select file"), JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    });
    add(saveItem);
    JMenuItem showItem = ComponentFactory.createMenuItem("popup.testcase.watch.value.show", module);
    // The view action already holds the current parameter through setParameter.
    showItem.setAction(viewParameterAction);
    add(showItem);
  }
}
