/*
 * Edits an IntegerParameter in a JTree cell with a single InputIntegerField that spans the full
 * int range and is reused across edits. An action event on the field stops editing, and
 * getCellEditorValue returns the field content.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.parameter.IntegerParameter;
import ch.e2e.swing.InputIntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

public class IntegerEditor extends AbstractCellEditor implements TreeCellEditor {
   
   private InputIntegerField realEditor;
   private E2EBuilderModule module;
   
   public IntegerEditor(E2EBuilderModule module) {
      this.module = module;
      realEditor = new InputIntegerField(Integer.MIN_VALUE, Integer.MAX_VALUE);
      realEditor.setBackground(Color.WHITE);
      realEditor.setOpaque(true);
      realEditor.addActionListener(new ActionListener() {
         @Override public void actionPerformed(ActionEvent e) {
            stopCellEditing();
         }
      });
   }
   
   @Override
   public Object getCellEditorValue() {
      return realEditor.getContent();
   }
   
   @Override public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
      // A node that is not an IntegerParameter still gets the field, which then keeps its previous
      // content.
      if (value instanceof IntegerParameter) {
         IntegerParameter actualParameter = (IntegerParameter) value;
         realEditor.setContent(actualParameter.getValue());
      }
      
      return realEditor;
   }
}
