package ch.e2e.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Zeichnet jede Zeile einer Liste mit demselben Icon.
 */
public class InputListCellRenderer extends DefaultListCellRenderer
  {
    private Icon rowIcon;

    /**
     * @param icon das Icon fuer alle Zeilen
     */
    @Override
    public void setIcon(Icon icon)
      {
        rowIcon = icon;
        super.setIcon(icon);
      }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus)
      {
        // The superclass clears the icon for every value that is not an icon itself.
        Icon icon = rowIcon;
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        rowIcon = icon;
        if (!(value instanceof Icon))
          {
            super.setIcon(icon);
          }
        return this;
      }
  }
