package ch.e2e.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * Liste, die die Zeile unter der Maus hervorhebt, z.B. in einem Menu. Die Auswahl selbst aendert
 * sich erst mit einem Klick.
 */
public class MouseOverList extends JList
  {
    /**
     * The row under the mouse, -1 when the mouse is outside the list.
     */
    private int rolloverIndex = -1;

    public MouseOverList(ListModel model)
      {
        super(model);
        MouseAdapter rollover = new MouseAdapter()
          {
            public void mouseMoved(MouseEvent e)
              {
                setRolloverIndex(locationToIndex(e.getPoint()));
              }

            public void mouseExited(MouseEvent e)
              {
                setRolloverIndex(-1);
              }
          };
        addMouseListener(rollover);
        addMouseMotionListener(rollover);
      }

    /**
     * Wraps the renderer so that the row under the mouse is drawn as selected.
     */
    @Override
    public ListCellRenderer getCellRenderer()
      {
        final ListCellRenderer renderer = super.getCellRenderer();
        return new ListCellRenderer()
          {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus)
              {
                return renderer.getListCellRendererComponent(list, value, index, isSelected || index == rolloverIndex,
                    cellHasFocus);
              }
          };
      }

    private void setRolloverIndex(int index)
      {
        if (index != rolloverIndex)
          {
            rolloverIndex = index;
            repaint();
          }
      }
  }
