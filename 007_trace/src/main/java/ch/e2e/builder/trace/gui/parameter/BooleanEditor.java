/*
 * Edits a true/false tree node in place with a combo box that offers TRUE and FALSE.
 * getTreeCellEditorComponent selects the parameter's value, and getCellEditorValue returns the
 * selected Boolean. Enter is bound through the combo's input and action maps to stopCellEditing,
 * which tells the tree's editor listeners that the edit is finished.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.parameter.BooleanParameter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellEditor;

/**
 * Default editor for {@link BooleanParameter}.
 */
public class BooleanEditor extends AbstractCellEditor implements TreeCellEditor {

	private final JComboBox realEditor;
	
	
	public BooleanEditor(E2EBuilderModule module) {
		// TRUE is listed first, so it is the selection until a parameter is loaded.
		realEditor = new JComboBox(new Boolean[] {Boolean.TRUE, Boolean.FALSE});
		realEditor.setBorder(null);
		realEditor.setRenderer(new BooleanListCellRenderer());
		realEditor.setBackground(Color.WHITE);
		realEditor.setOpaque(true);	// every pixel must be painted on top of rendered cell
		// The same string key links this keystroke to the action registered below, and both must
		// match for Enter to reach the handler. getInputMap() returns the focused-component map,
		// so the binding only applies while the combo itself has focus.
		realEditor.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ch.e2e.builder.trace.booleanEditor.Enter");
		realEditor.getActionMap().put("ch.e2e.builder.trace.booleanEditor.Enter", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// stop editing when pressing enter
				BooleanEditor.this.stopCellEditing();
				}
		});
	}

	@Override
	public Object getCellEditorValue() {
		return realEditor.getSelectedItem();
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
												boolean isSelected, boolean expanded, boolean leaf, int row) {
		if (value instanceof BooleanParameter) {
			BooleanParameter actualParameter = (BooleanParameter)value;
			// A null value is shown as FALSE, so confirming without a change returns FALSE rather
			// than null.
			realEditor.setSelectedItem(actualParameter.getValue() == null ? Boolean.FALSE : actualParameter.getValue());
			}
		return realEditor;
	}

	/**
	 * Popup list renderer that differs from the default only by the black line border set when it
	 * is constructed.
	 */
	private class BooleanListCellRenderer extends DefaultListCellRenderer {
		public BooleanListCellRenderer () {
			setBorder(new LineBorder(Color.BLACK));
		}
	}
	
}
