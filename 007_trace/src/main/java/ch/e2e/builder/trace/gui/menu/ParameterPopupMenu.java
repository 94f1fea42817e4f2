/*
 * Base popup menu for a test-case parameter in a tree: the entries are built once, then
 * setParameter binds the menu to one parameter and tree path and toggles which entries show. Each
 * action edits the bound parameter and then reports the edit to the AbstractTreeModel so the tree
 * updates. Copy and paste go through one ParameterTransferHandler shared by both items and kept on
 * the current parameter. Subclasses add entries and extend getVisibleItems so callers can skip an
 * empty menu.
 */
package ch.e2e.builder.trace.gui.menu;

import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.io.FileService;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.parameter.ArrayParameter;
import ch.e2e.builder.trace.testcase.parameter.BlobParameter;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.testcase.parameter.ParameterTransferHandler;
import ch.e2e.builder.trace.testcase.parameter.RecordParameter;
import ch.e2e.builder.trace.testcase.parameter.SimpleTypeParameter;
import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class ParameterPopupMenu extends ModulePopupMenu {
    private JMenuItem setNullItem;
    private JMenuItem insertBeforeItem;
    private JMenuItem insertBehindItem;
    /**
     * Every action reads this field and treePath, so setParameter must run before the menu is
     * shown.
     */
    private TestcaseParameter parameter;
    private TreePath treePath;
    private JMenuItem deleteItem;
    private JPopupMenu.Separator separator;
    private JMenuItem pasteValueItem;
    private JMenuItem chooseFileItem;
    private ParameterTransferHandler transferHandler;
    private final AbstractTreeModel treeModel;
    /**
     * Last folder used in the file chooser, kept across invocations of this menu instance.
     */
    private File lastDir;
    private JMenuItem copyValueItem;

    public ParameterPopupMenu(AbstractTreeModel treeModel, E2EBuilderModule module) {
        super(module);
        this.treeModel = treeModel;
        transferHandler = new ParameterTransferHandler();
        addItems(module);
    }

    public void setParameter(TestcaseParameter parameter, TreePath treePath) {
        this.parameter = parameter;
        this.treePath = treePath;

        // Keeps the shared handler on the current parameter, since the Swing copy and paste
        // actions use the source component's TransferHandler.
        transferHandler.setParameter(parameter);

        setNullItem.setVisible(!parameter.isNull());
        copyValueItem.setVisible(parameter instanceof SimpleTypeParameter);
        pasteValueItem.setVisible(parameter instanceof SimpleTypeParameter);

        // Paste is enabled only when the system clipboard returns non-null contents at the moment
        // the menu is bound.
        pasteValueItem.setEnabled(pasteValueItem.getToolkit().getSystemClipboard().getContents(this) != null);

        chooseFileItem.setVisible(parameter instanceof BlobParameter);
        separator.setVisible(parameter.isArrayItem());
        deleteItem.setVisible(parameter.isArrayItem());
        insertBeforeItem.setVisible(parameter.isArrayItem());
        insertBehindItem.setVisible(parameter.isArrayItem());
    }

    public TestcaseParameter getParameter() {
        return parameter;
    }

    public TreePath getTreePath() {
        return treePath;
    }

    /**
     * Lets callers avoid opening a menu that would show nothing; it relies on the overridable
     * count, not on actual component visibility.
     */
    public final boolean hasVisibleItems(TestcaseParameter parameter) {
        return getVisibleItems(parameter) != 0;
    }

    protected int getVisibleItems(TestcaseParameter parameter) {
        // Counts from parameter state alone: a null value counts 1, a non-null value 3, and an
        // array item adds 2, so a non-null array item gives 5.
        int result = parameter.isNull() ? 1 : 3;
        if (parameter.isArrayItem()) {
            result += 2;
        }
        return result;
    }

    private void addItems(final E2EBuilderModule module) {
        insertBeforeItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_INSERT_BEFORE_ITEM);
        insertBeforeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ArrayParameter parent = (ArrayParameter) ((Parameter) parameter).getParent();
                Parameter insertedParameter = parent.insertBefore((Parameter) parameter);
                // The index is looked up after insertion, so it is the new item's real position;
                // the event goes to the parent path because the new node is a sibling.
                int index = parent.getIndexOfChild(insertedParameter);
                treeModel.nodeInserted(treePath.getParentPath(), index, insertedParameter);
            }
        });
        add(insertBeforeItem);

        insertBehindItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_INSERT_BEHIND_ITEM);
        insertBehindItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ArrayParameter parent = (ArrayParameter) ((Parameter) parameter).getParent();
                Parameter insertedParameter = parent.insertBehind((Parameter) parameter);
                int index = parent.getIndexOfChild(insertedParameter);
                treeModel.nodeInserted(treePath.getParentPath(), index, insertedParameter);
            }
        });
        add(insertBehindItem);

        separator = new JPopupMenu.Separator();
        add(separator);
        setNullItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_SET_NULL);
        setNullItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Setting null may drop child nodes, so the whole subtree is reported as changed.
                parameter.setValue(null);
                treeModel.nodeStructureChanged(treePath);
            }
        });
        add(setNullItem);
        copyValueItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_VALUE_COPY);
        copyValueItem.setAction(new AbstractAction(copyValueItem.getText()) {
            public void actionPerformed(ActionEvent e) {
                // The standard Swing copy action exports from the event's source, this menu item,
                // through its ParameterTransferHandler.
                TransferHandler.getCopyAction().actionPerformed(e);
            }
        });
        copyValueItem.setTransferHandler(transferHandler);
        add(copyValueItem);

        pasteValueItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_VALUE_PASTE);
        pasteValueItem.setAction(new AbstractAction(pasteValueItem.getText()) {
            public void actionPerformed(ActionEvent e) {
                TransferHandler.getPasteAction().actionPerformed(e);
                // The node is reported changed at its position under its parent, found by asking
                // the model for the index of the last path component.
                treeModel.nodeChanged(treePath.getParentPath(), treeModel.getIndexOfChild(
                        treePath.getParentPath().getLastPathComponent(), treePath.getLastPathComponent()),
                        treePath.getLastPathComponent());
            }
        });
        pasteValueItem.setTransferHandler(transferHandler);
        add(pasteValueItem);

        chooseFileItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_CHOOSE_FILE);
        chooseFileItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BlobParameter blobParameter = (BlobParameter) parameter;
                File sourceFile = blobParameter.getSourceFile();
                // Starts in the folder of the blob's current source file if it has one, otherwise
                // in the last chosen folder, which is null on first use.
                File file = FileService.selectFile(sourceFile == null ? lastDir : sourceFile.getParentFile(),
                        module.getTranslation("testcase.request.parameter.choose.file.dialog.title"),
                        module.getTranslation("testcase.request.parameter.choose.file.dialog.subtitle"));
                if (file != null) {
                    parameter.setValue(file);
                    treeModel.nodeChanged(treePath.getParentPath(), treeModel.getIndexOfChild(
                            treePath.getParentPath().getLastPathComponent(), treePath.getLastPathComponent()),
                            treePath.getLastPathComponent());
                    lastDir = file.getParentFile();
                } else if (lastDir == null && sourceFile != null) {
                    // On cancel, the source file's folder seeds lastDir only when no folder has
                    // been remembered yet.
                    lastDir = sourceFile.getParentFile();
                }
            }
        });
        add(chooseFileItem);

        deleteItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_DELETE_ITEM);
        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RecordParameter parent = ((Parameter) parameter).getParent();
                // The index is taken before removeItem, because after removal the parameter has no
                // position in its parent to report to nodeRemoved.
                int index = parent.getIndexOfChild(parameter);
                parent.removeItem((Parameter) parameter);
                treeModel.nodeRemoved(treePath.getParentPath(), index, parameter);
            }
        });
        add(deleteItem);
    }
}
