/*
 * Popup menu for blob parameters that appends a show-value entry, which opens the shared
 * BlobViewerDialog on the parameter's byte array.
 */
package ch.e2e.builder.trace.gui.menu;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.BlobViewerDialog;
import ch.e2e.builder.trace.testcase.TestcaseParameter;
import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public class BlobPopupMenu extends ParameterPopupMenu {
	private JPopupMenu.Separator separator;
	private JMenuItem showItem;

	public BlobPopupMenu(AbstractTreeModel treeModel, E2EBuilderModule module) {
		super(treeModel, module);
		addItems(module);
	}

	/**
	 * The show item and its separator appear only for a non-null value, since there is nothing to
	 * display otherwise.
	 */
	@Override
	public void setParameter(TestcaseParameter parameter, TreePath treePath) {
		super.setParameter(parameter, treePath);
		separator.setVisible(!parameter.isNull());
		showItem.setVisible(!parameter.isNull());
	}

	@Override
	protected int getVisibleItems(TestcaseParameter parameter) {
		// Adds one to the inherited count for a non-null value, matching the show item's
		// visibility.
		return super.getVisibleItems(parameter) + (parameter.isNull() ? 0 : 1);
	}

	private void addItems(final E2EBuilderModule module) {
		separator = new JPopupMenu.Separator();
		add(separator);

		showItem = module.createMenuItem(StringConstants.TESTCASE_PARAMETER_POPUP_SHOW_VALUE);
		add(showItem);
		showItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TestcaseParameter parameter = getParameter();
				BlobViewerDialog dialog = BlobViewerDialog.getDialog(module);
				// The value is cast to byte[], so the bound parameter must hold its content as a
				// byte array when this runs.
				dialog.show((byte[]) parameter.getValue());
			}
		});
	}
}
