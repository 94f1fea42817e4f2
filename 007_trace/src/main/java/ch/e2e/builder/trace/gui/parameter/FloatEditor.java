/*
 * Edits a FloatParameter in a JTree cell through one InputDoubleField, which is reused for every
 * edit and accepts the full double range with up to 32 fraction digits. An action event on the
 * field stops editing, and the tree then reads the result through getCellEditorValue.
 */
package ch.e2e.builder.trace.gui.parameter;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.parameter.FloatParameter;
import ch.e2e.swing.InputDoubleField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.tree.TreeCellEditor;

public class FloatEditor extends AbstractCellEditor implements TreeCellEditor {
   
   private   static final int MIN_FRACTION_DIGITS = 0;
   private   static final int MAX_FRACTION_DIGITS = 32;
   private   static final int COLUMNS             = 30;
   
   private InputDoubleField realEditor;
   /**
    * The separator and the default digit count are read from the field once, at construction, and
    * are used only by getFractionDigits.
    */
   private char decimalSeparator;
   private int defaultFractionDigits;
   private E2EBuilderModule module;
   
   public FloatEditor(E2EBuilderModule module) {
      this.module = module;
      this.realEditor = new InputDoubleField(-Double.MAX_VALUE, Double.MAX_VALUE);
      realEditor.setBackground(Color.WHITE);
      realEditor.setOpaque(true);
      realEditor.setColumns(COLUMNS);
      realEditor.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
      realEditor.addActionListener(new ActionListener() {
         @Override public void actionPerformed(ActionEvent e) {
            stopCellEditing();
         }
      });
      decimalSeparator = realEditor.getDecimalSeparator();
      defaultFractionDigits = realEditor.getFractionDigits();
   }
   
   @Override
   public Object getCellEditorValue() {
      return realEditor.getContent();
   }
   
   @Override public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
      if (value instanceof FloatParameter) {
         FloatParameter actualParameter = (FloatParameter) value;
         // Minimum fraction digits are reset to 0 before each value is loaded; a node that is not
         // a FloatParameter still gets the same field, showing its previous content.
         realEditor.setMinimumFractionDigits(MIN_FRACTION_DIGITS);
         realEditor.setContent(actualParameter.getValue());
      }
      
      return realEditor;
   }
   
   private int getFractionDigits(FloatParameter parameter) {
      // Counts the characters after the decimal separator in the parameter's text, so "3.125" with
      // '.' gives 3; without a separator it returns the field's default count.
      String value = parameter.toString();
      int index = value.indexOf(decimalSeparator);
      return (index == -1)
           ? defaultFractionDigits
           : value.length() - index - 1;
   }
}
