// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.action;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class CommandBarSeparator extends JComponent {

    private int orientation = SwingConstants.VERTICAL;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        int old = this.orientation;
        this.orientation = orientation;
        firePropertyChange("orientation", old, orientation);
    }
}
