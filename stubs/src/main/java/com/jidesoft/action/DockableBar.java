// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.action;

import javax.swing.JMenuBar;

public class DockableBar extends JMenuBar {

    private String key;

    private DockableBarManager dockableBarManager;

    public boolean isHidable() {
        return true;
    }

    public DockableBarManager getDockableBarManager() {
        return dockableBarManager;
    }

    public String getKey() {
        return key;
    }
}
