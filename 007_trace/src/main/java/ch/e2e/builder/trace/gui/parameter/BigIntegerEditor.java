/*
 * Edits an integer tree node in place with one reused InputBigIntegerField.
 * getTreeCellEditorComponent copies the BigIntegerParameter value into the field, and
 * getCellEditorValue returns the field's content once editing stops. An action event from the
 * field ends the edit through stopCellEditing, which notifies the tree's editor listeners.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.parameter.BigIntegerParameter;
import ch.e2e.swing.InputBigIntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Default editor for {@link BigIntegerParameter}.
 */
public class BigIntegerEditor extends AbstractCellEditor implements TreeCellEditor {

	private E2EBuilderModule module;
	private InputBigIntegerField realEditor;
	
	
	public BigIntegerEditor(E2EBuilderModule module) {
		this.module = module;
		realEditor = new InputBigIntegerField();
		realEditor.setBackground(Color.WHITE);
		realEditor.setOpaque(true);	// every pixel must be painted on top of rendered cell
		realEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// stop editing when pressing enter
				BigIntegerEditor.this.stopCellEditing();
				}
		});
	}

	@Override
	public Object getCellEditorValue() {
		// Returns what the field currently holds, not the parameter object that was passed in when
		// the edit started.
		return realEditor.getContent();
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
												boolean isSelected, boolean expanded, boolean leaf, int row) {
		// Values of any other type leave the field showing the previous edit's content.
		if (value instanceof BigIntegerParameter) {
			BigIntegerParameter actualParameter = (BigIntegerParameter)value;
			realEditor.setContent(actualParameter.getValue());
			}
		return realEditor;
	}
	
}
