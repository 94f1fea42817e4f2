/*
 * Popup menu for record-like parameters that adds a create entry, shown only while the value is
 * null; choosing it creates the record and refreshes that node's subtree in the tree model.
 */
package ch.e2e.builder.trace.gui.menu;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.parameter.RecordParameter;
import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class ComplexPopupMenu extends ParameterPopupMenu {
    /**
     * Own reference to the tree model, exposed through getTreeModel for subclasses such as the
     * array menu, because the superclass keeps its copy private.
     */
    private final AbstractTreeModel treeModel;
    private JMenuItem createItem;

    public ComplexPopupMenu(AbstractTreeModel treeModel, E2EBuilderModule module) {
        super(treeModel, module);
        this.treeModel = treeModel;
        addItems(module);
    }

    public AbstractTreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public void setParameter(TestcaseParameter parameter, TreePath treePath) {
        super.setParameter(parameter, treePath);
        createItem.setVisible(parameter.isNull());
    }

    @Override
    protected int getVisibleItems(TestcaseParameter parameter) {
        int result = super.getVisibleItems(parameter);
        // A null parameter adds the create entry, so a null parameter that is not an array item
        // counts 1 + 1 = 2.
        result += (parameter.isNull()) ? 1 : 0;
        return result;
    }

    private void addItems(final E2EBuilderModule module) {
        createItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_CREATE);
        add(createItem);
        createItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                RecordParameter parameter = (RecordParameter) getParameter();
                parameter.create();
                // The record now has children, so the whole subtree under the path is reported as
                // changed rather than a single insertion.
                treeModel.nodeStructureChanged(getTreePath());
            }
        });
    }
}
