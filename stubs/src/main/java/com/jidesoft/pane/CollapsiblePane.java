// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.pane;

import javax.swing.JPanel;

public class CollapsiblePane extends JPanel {

    private boolean emphasized;

    private int style;

    private boolean rollover;

    private boolean collapsible = true;

    public boolean isEmphasized() {
        return emphasized;
    }

    public int getStyle() {
        return style;
    }

    public void setRollover(boolean rollover) {
        this.rollover = rollover;
    }

    public boolean isCollapsible() {
        return collapsible;
    }
}
