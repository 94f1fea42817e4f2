package com.jidesoft.alert;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingConstants;

/**
 * Groups a set of alerts together so they can be managed as a group. When an alert of the group is placed at one of
 * the corners, it is placed next to the other visible alerts of the group instead of on top of them.
 * <p/>
 * <pre>
* AlertGroup alertGroup = new AlertGroup();
* alertGroup.add(alert1);
* alertGroup.add(alert2);
* </pre>
 *
 * @see Alert
 */
public class AlertGroup {
    private List<Alert> _alerts;

    /**
     * The list is created on first use.
     */
    private List<Alert> getAlerts() {
        if (_alerts == null) {
            _alerts = new Vector<Alert>();
        }
        return _alerts;
    }

    /**
     * Alerts are not checked for duplicates, so adding the same alert twice keeps two entries.
     */
    public void add(Alert alert) {
        alert.setAlertGroup(this);
        getAlerts().add(alert);
    }

    /**
     * The group reference is cleared only when the alert was actually found in the list.
     */
    public void remove(Alert alert) {
        if (getAlerts().remove(alert)) {
            alert.setAlertGroup(null);
        }
    }

    /**
     * Compares against every other visible alert of the group. An alert that is still sliding in
     * counts at the place where its show animation ends, and an alert that is hiding is skipped
     * because it is about to free its space.
     */
    protected boolean isRegionOverlap(Alert alert, Rectangle rect) {
        for (Alert a : _alerts) {
            if (a != alert && a.isPopupVisible()) {
                Rectangle bounds = a.getPopupBounds();
                if (a.getShowAnimation() != null && a.getShowAnimation().isRunning()) {
                    bounds.setLocation(a.getShowAnimation().getEndLocation());
                }
                else if (a.getHideAnimation() != null && a.getHideAnimation().isRunning()) {
                    continue;
                }
                if (bounds.intersects(rect)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Gets the initial location to display the alert.
     *
     * @param alert             the alert
     * @param availableRect     the available rect of the screen.
     * @param alertSize         the size of the alert.
     * @param displayPosition   how the alert should be displayed, one of the SwingConstants positions.
     * @param gap               the distance from the edge of the available rect. For the corner positions, it's also the horizontal and vertical gap between two alerts.
     * @return the initial location of the alert according to alert display position and size.
     */
    public java.awt.Point getDisplayStartLocation(Alert alert, Rectangle availableRect, Dimension alertSize, int displayPosition, int gap) {
        Point p;
        int rows, columns;
        Rectangle temp;
        boolean overlap = true;
        boolean reverseDirection = false;

        // For the corner positions, step through the slots column by column until one doesn't overlap
        // another visible alert of the group, or start over at the first slot once the screen is full.
        switch (displayPosition) {
            case SwingConstants.CENTER:
                p = new Point(availableRect.x + (availableRect.width - alertSize.width) / 2, availableRect.y + (availableRect.height - alertSize.height) / 2);
                break;
            case SwingConstants.NORTH:
                p = new Point(availableRect.x + (availableRect.width - alertSize.width) / 2, availableRect.y + gap);
                break;
            case SwingConstants.NORTH_EAST:
                // rows starts at 0 because the loop increments it before the first try, so the
                // first slot checked is row 1, column 1.
                columns = 1;
                rows = 0;
                do {
                    rows++;
                    if (rows * (alertSize.height + gap) + gap > availableRect.height) {
                        rows = 1;
                        columns++;
                    }
                    // Once no more columns fit, the search goes back to slot 1,1 and the loop ends
                    // after checking it. The alert is then placed there even if that slot
                    // overlaps, so the loop always ends.
                    if (columns * (alertSize.width + gap) + gap > availableRect.width) {
                        reverseDirection = true;
                        columns = 1;
                        rows = 1;
                    }
                    // The right edge stays gap pixels from the screen edge. Example: x 0, width
                    // 1000, alert width 300, gap 10 gives column 1 at x=690 and column 2 at x=380.
                    p = new Point(availableRect.x + availableRect.width - columns * (alertSize.width + gap), availableRect.y + gap + (rows - 1) * (gap + alertSize.height));
                    temp = new Rectangle(p, alertSize);
                    overlap = isRegionOverlap(alert, temp);
                } while (overlap && !reverseDirection);
                p = temp.getLocation();
                break;
            case SwingConstants.NORTH_WEST:
                columns = 1;
                rows = 0;
                do {
                    rows++;
                    if (rows * (alertSize.height + gap) + gap > availableRect.height) {
                        rows = 1;
                        columns++;
                    }
                    if (columns * (alertSize.width + gap) + gap > availableRect.width) {
                        reverseDirection = true;
                        columns = 1;
                        rows = 1;
                    }
                    p = new Point(availableRect.x + (columns - 1) * (alertSize.width + gap) + gap, availableRect.y + gap + (rows - 1) * (gap + alertSize.height));
                    temp = new Rectangle(p, alertSize);
                    overlap = isRegionOverlap(alert, temp);
                } while (overlap && !reverseDirection);
                p = temp.getLocation();
                break;
            case SwingConstants.SOUTH:
                p = new Point(availableRect.x + (availableRect.width - alertSize.width) / 2, availableRect.y + availableRect.height - alertSize.height - gap);
                break;
            case SwingConstants.SOUTH_EAST:
            // Any displayPosition not listed is treated like SOUTH_EAST.
            default:
                columns = 1;
                rows = 0;
                do {
                    rows++;
                    if (rows * (alertSize.height + gap) + gap > availableRect.height) {
                        rows = 1;
                        columns++;
                    }
                    if (columns * (alertSize.width + gap) + gap > availableRect.width) {
                        reverseDirection = true;
                        columns = 1;
                        rows = 1;
                    }
                    // The bottom edge stays gap pixels above the screen bottom. Example: y 0,
                    // height 600, alert height 100, gap 10 gives row 1 at y=490 and row 2 at
                    // y=380.
                    p = new Point(availableRect.x + availableRect.width - columns * (alertSize.width + gap), availableRect.y + availableRect.height - rows * (alertSize.height + gap));
                    temp = new Rectangle(p, alertSize);
                    overlap = isRegionOverlap(alert, temp);
                } while (overlap && !reverseDirection);
                p = temp.getLocation();
                break;
            case SwingConstants.SOUTH_WEST:
                columns = 1;
                rows = 0;
                do {
                    rows++;
                    if (rows * (alertSize.height + gap) + gap > availableRect.height) {
                        rows = 1;
                        columns++;
                    }
                    if (columns * (alertSize.width + gap) + gap > availableRect.width) {
                        reverseDirection = true;
                        columns = 1;
                        rows = 1;
                    }
                    p = new Point(availableRect.x + (columns - 1) * (alertSize.width + gap) + gap, availableRect.y + availableRect.height - rows * (alertSize.height + gap));
                    temp = new Rectangle(p, alertSize);
                    overlap = isRegionOverlap(alert, temp);
                } while (overlap && !reverseDirection);
                p = temp.getLocation();
                break;
            case SwingConstants.EAST:
                p = new Point(availableRect.x + availableRect.width - alertSize.width - gap, availableRect.y + (availableRect.height - alertSize.height) / 2);
                break;
            case SwingConstants.WEST:
                p = new Point(availableRect.x + gap, availableRect.y + (availableRect.height - alertSize.height) / 2);
                break;
        }
        return p;
    }
}
