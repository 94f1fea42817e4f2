/*
 * Edits a decimal tree node in place. One InputBigDecimalField is configured once and reused for
 * every edit. Each time the tree starts editing, the field is loaded from the BigDecimalParameter,
 * and getCellEditorValue reads the field back when editing stops. An action from the field ends
 * the edit through stopCellEditing, which notifies the tree's editor listeners.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.parameter.BigDecimalParameter;
import ch.e2e.swing.InputBigDecimalField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

/**
 * Default editor for {@link BigDecimalParameter}.
 */
public class BigDecimalEditor extends AbstractCellEditor implements TreeCellEditor {
	
	/**
	 * Reapplied at every edit start, before the value is loaded, so each edit begins with this
	 * minimum whatever the shared field held before.
	 */
	private static final int MIN_FRACTION_DIGITS = 0;
	private static final int MAX_FRACTION_DIGITS = 32;
	private static final int COLUMNS = 30;

	private E2EBuilderModule module;
	private InputBigDecimalField realEditor;
	
	
	public BigDecimalEditor(E2EBuilderModule module) {
		this.module = module;
		realEditor = new InputBigDecimalField();
		realEditor.setBackground(Color.WHITE);
		realEditor.setOpaque(true);	// every pixel must be painted on top of rendered cell
		realEditor.setColumns(COLUMNS);
		// Limits the field to at most 32 fraction digits.
		realEditor.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
		realEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// stop editing when pressing enter
				BigDecimalEditor.this.stopCellEditing();
				}
		});
	}

	@Override
	public Object getCellEditorValue() {
		return realEditor.getContent();
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
												boolean isSelected, boolean expanded, boolean leaf, int row) {
		if (value instanceof BigDecimalParameter) {
			// restore value - takes care about formatting
			realEditor.setMinimumFractionDigits(MIN_FRACTION_DIGITS);
			// For a value of any other type, the field keeps the content of the previous edit.
			realEditor.setContent(((BigDecimalParameter)value).getValue());
		}
		return realEditor;
	}
	
}
