// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class DefaultDockableBarManager implements DockableBarManager {

    private final List<DockableBar> dockableBars = new ArrayList<DockableBar>();

    private final JPanel mainContainer = new JPanel(new BorderLayout());

    public DefaultDockableBarManager(DockableBarDockableHolder holder, Container mainContainer) {
        mainContainer.add(this.mainContainer);
    }

    public Container getMainContainer() {
        return mainContainer;
    }

    /**
     * This stub never fills the list, so it stays empty, while JIDE returns the bars added to the
     * manager.
     */
    public List<DockableBar> getAllDockableBars() {
        return dockableBars;
    }

    public void hideDockableBar(String key) {
        for (DockableBar bar : dockableBars) {
            if (key != null && key.equals(bar.getKey())) {
                bar.setVisible(false);
            }
        }
    }

    public boolean isHidable() {
        return true;
    }
}
