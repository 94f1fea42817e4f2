/*
 * Popup menu for array parameters that puts an add-item entry and a separator on top of the menu
 * built by its superclasses.
 */
package ch.e2e.builder.trace.gui.menu;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.builder.trace.testcase.parameter.ArrayParameter;
import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ArrayPopupMenu extends ComplexPopupMenu {
	private JPopupMenu.Separator separator;

	public ArrayPopupMenu(AbstractTreeModel treeModel, E2EBuilderModule module) {
		super(treeModel, module);
		addItems(module);
	}

	/**
	 * Counts the add-item entry as always visible; the separator shows only for a non-null
	 * parameter, and its visibility is set here, not in setParameter.
	 */
	@Override
	protected int getVisibleItems(final TestcaseParameter parameter) {
		separator.setVisible(!parameter.isNull());
		return super.getVisibleItems(parameter) + 1;
	}

	private void addItems(final E2EBuilderModule module) {
		separator = new JPopupMenu.Separator();
		// Both entries go in at index 0, so after the second insert the add item is first and the
		// separator second, above all inherited entries.
		insert(separator, 0);

		final JMenuItem addItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_ADD_ITEM);
		insert(addItem, 0);
		addItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayParameter parameter = (ArrayParameter) getParameter();
				parameter.addItem();
				// The new item is taken to be the last child, so with three children after adding,
				// the reported index is 2.
				int index = parameter.getChildCount() - 1;
				getTreeModel().nodeInserted(getTreePath(), index, parameter.getChild(index));
			}
		});
	}
}
