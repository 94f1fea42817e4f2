/*
 * Renders tree cells for testcase objects as a panel with an icon on the left and a label area on
 * the right. The label area holds the name and, for testcases, the location in parentheses. One
 * panel is built once and reconfigured on every call, so each setter must overwrite whatever the
 * previous cell left behind. Icons, types and per-type colours come from the RendererPreferences,
 * while the base background and selection colours are read from the UIManager at construction.
 * Values that are not testcase objects are drawn with a plain label showing their toString text,
 * and every testcase render also sets the tree's tooltip.
 */
package ch.e2e.builder.trace.gui.model;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

public class WSDLTreeRenderer extends JPanel implements TreeCellRenderer {

   // label panel
   private JLabel iconLabel;
   // selection area
   protected JPanel labelPanel;
   private JLabel nameLabel;
   private JLabel locationLabel;
   // unselected area
   private Color unselectedForeground;
   private Color unselectedBackground;
   private Color locationColor;
   // selection
   private Color selectedForeground;
   private Color selectedBackground;
   /**
    * Drawn only around a selected cell that also has focus.
    */
   private Color selectedBorder;

   /**
    * Used for every value that is not a TestcaseObject, and reused between calls like the main
    * panel.
    */
   private JLabel defaultLabel;

   private RendererPreferences preferences;

   public WSDLTreeRenderer(RendererPreferences preferences) {
      this.preferences = preferences;
      // Read once from the preference properties, with blue as the fallback when the key is
      // missing.
      locationColor = preferences.getProperties().getColor("testcase.location.color", Color.BLUE);
      createGui();
   }

   /**
    * Configures renderer based on value.
    */
   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
         boolean leaf, int row, boolean hasFocus) {

      JComponent result;
      if (value instanceof TestcaseObject) {
         // The preference type drives both the icon and the colours, and the text and border are
         // set on every call, so no state carries over from the previously rendered cell.
         int type = preferences.getType(value);
         setIcon(type, leaf, expanded, selected);

         setLabelVisibility((TestcaseObject) value);
         if (selected) {
            setSelectedColors(type);
            if (hasFocus) {
               labelPanel.setBorder(new LineBorder(selectedBorder, 1));
            } else {
               // The one-pixel empty border matches the width of the one-pixel focus line, so the
               // text does not shift when focus moves.
               labelPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
            }
         } else {
            labelPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
            setUnselectedColors(type, leaf, expanded);
         }
         result = this;
         // The tooltip is set on the tree itself, so it follows the most recently rendered
         // testcase cell.
         tree.setToolTipText(preferences.getTooltip(value));
      } else {
         defaultLabel.setText(value.toString());
         result = defaultLabel;
      }
      return result;
   }

   private void setLabelVisibility(TestcaseObject value) {

      nameLabel.setText(value.getName());

      if (value instanceof Testcase) {
         locationLabel.setText('(' + ((Testcase) value).getLocation() + ')');
      } else {
         // The location is cleared for non-testcases, because the shared label may still hold a
         // previous testcase's location.
         locationLabel.setText("");
      }
   }

   private void setIcon(int type, boolean leaf, boolean expanded, boolean selected) {

      Icon[] icons = preferences.getIcons(type, leaf, expanded, selected);

      // When no icon is returned, the icons are cleared because the label is reused. Index 1 is
      // the disabled variant.
      if (icons[0] != null) {
         iconLabel.setIcon(icons[0]);
         // The disabled icon is taken only when an enabled icon exists; otherwise both are
         // cleared.
         iconLabel.setDisabledIcon(icons[1]);
      } else {
         iconLabel.setIcon(null);
         iconLabel.setDisabledIcon(null);
      }
   }

   private void setSelectedColors(int type) {
      labelPanel.setBackground(selectedBackground);
      // The name gets per-type selection colours (background at index 0, foreground at index 1),
      // while the location uses the plain selection colours from the UIManager.
      Color[] colors = preferences.getSelectedColors(type);
      nameLabel.setBackground(colors[0]);
      nameLabel.setForeground(colors[1]);
      locationLabel.setForeground(selectedForeground);
      locationLabel.setBackground(selectedBackground);
   }

   private void setUnselectedColors(int type, boolean leaf, boolean expanded) {

      labelPanel.setBackground(unselectedBackground);
      nameLabel.setBackground(unselectedBackground);
      locationLabel.setBackground(unselectedBackground);

      // The unselected name colour depends on type, leaf and expanded state. The location always
      // keeps its configured colour.
      nameLabel.setForeground(preferences.getColor(type, leaf, expanded));
      locationLabel.setForeground(locationColor);
   }

   private JLabel createLabel(String text) {
      JLabel label = new JLabel(text);
      // Labels are non-opaque, so the background of the panel behind them shows through.
      label.setOpaque(false);
      return label;
   }

   private void createGui() {
      setLayout(new BorderLayout());
      // The base colours come from the look and feel that is active when the renderer is created.
      unselectedForeground = UIManager.getColor("Tree.textForeground");
      unselectedBackground = UIManager.getColor("Tree.textBackground");
      selectedForeground = UIManager.getColor("Tree.selectionForeground");
      selectedBackground = UIManager.getColor("Tree.selectionBackground");

      setBackground(unselectedBackground);
      // The outer panel is transparent, so only the label panel paints a background, and the icon
      // area shows the tree's own background.
      setOpaque(false);

      labelPanel = new JPanel(new BorderLayout());
      // Opaque so the selection background covers the name and location but not the icon.
      labelPanel.setOpaque(true);

      // iconLabel
      iconLabel = createLabel("");
      iconLabel.setBackground(unselectedBackground);
      // Three pixels of right padding keep the icon apart from the name, and the same padding on
      // the name keeps it apart from the location.
      iconLabel.setBorder(new EmptyBorder(0, 0, 0, 3));

      nameLabel = createLabel("");
      locationLabel = createLabel("");

      add(iconLabel, BorderLayout.WEST);

      nameLabel.setBorder(new EmptyBorder(0, 0, 0, 3));

      labelPanel.add(nameLabel, BorderLayout.CENTER);
      labelPanel.add(locationLabel, BorderLayout.EAST);
      add(labelPanel, BorderLayout.CENTER);

      selectedBorder = UIManager.getColor("Tree.selectionBorderColor");

      defaultLabel = new JLabel();
   }
}
