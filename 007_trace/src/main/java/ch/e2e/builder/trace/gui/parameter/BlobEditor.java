/*
 * Handles binary tree nodes without inline editing. Starting an edit stores the BlobParameter's
 * byte array and opens it in a BlobViewerDialog when it is non-null. A plain label showing the
 * parameter's display text stands in the tree as the editor, and getCellEditorValue hands back the
 * stored array unchanged.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.BlobViewerDialog;
import ch.e2e.builder.trace.testcase.parameter.BlobParameter;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

public class BlobEditor extends AbstractCellEditor implements TreeCellEditor {
	
	/**
	 * Holds the bytes of the last BlobParameter edited; a non-blob value leaves it as it was.
	 */
	private Object value;
	private BlobViewerDialog realEditor;
	private JLabel dummyEditor;
	private E2EBuilderModule module;
	
	public BlobEditor(E2EBuilderModule module) {
		this.module = module;
		dummyEditor = new JLabel();
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
												boolean isSelected, boolean expanded, boolean leaf, int row) {
		String label = null;
		if (value instanceof BlobParameter) {
			this.value = ((BlobParameter)value).getValue();
			if (this.value != null) {
				getRealEditor().show((byte[])this.value);
				}
			label = ((BlobParameter)value).getDisplayValue();
			}
		// For a non-blob value the label text is set to null.
		dummyEditor.setText(label);
		return dummyEditor;
	}

	/**
	 * Creates the {@link BlobViewerDialog} instance if it is not already created and returns it.
	 */
	private BlobViewerDialog getRealEditor() {
		// Obtained on first use, so no dialog is fetched until a blob with content is edited.
		if (realEditor == null) {
			realEditor = BlobViewerDialog.getDialog(module);
			}
		return realEditor;
	}
	
	
}
