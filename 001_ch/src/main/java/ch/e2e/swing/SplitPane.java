package ch.e2e.swing;

import javax.swing.JSplitPane;

/**
 * SplitPane, dessen proportionale Divider-Position auch vor dem ersten Anzeigen gilt.
 */
public class SplitPane extends JSplitPane
  {
    /**
     * A proportional location set while the pane has no size yet; -1 when none is pending.
     */
    private double pendingLocation = -1;

    /**
     * @param orientation {@link JSplitPane#VERTICAL_SPLIT} (0) oder {@link JSplitPane#HORIZONTAL_SPLIT} (1)
     */
    public SplitPane(int orientation)
      {
        super(orientation);
        setBorder(null);
        setContinuousLayout(true);
      }

    @Override
    public void setDividerLocation(double proportionalLocation)
      {
        // JSplitPane computes the location from the current size, which is 0 before the first
        // layout, so the proportion is kept until the pane is laid out.
        if ((getOrientation() == VERTICAL_SPLIT ? getHeight() : getWidth()) == 0)
          {
            pendingLocation = proportionalLocation;
          }
        else
          {
            pendingLocation = -1;
            super.setDividerLocation(proportionalLocation);
          }
      }

    @Override
    public void doLayout()
      {
        if (pendingLocation >= 0 && (getOrientation() == VERTICAL_SPLIT ? getHeight() : getWidth()) > 0)
          {
            double location = pendingLocation;
            pendingLocation = -1;
            super.setDividerLocation(location);
          }
        super.doLayout();
      }
  }
