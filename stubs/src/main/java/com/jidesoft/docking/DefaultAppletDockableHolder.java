// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.docking;

import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JApplet;

public class DefaultAppletDockableHolder extends JApplet {

    private final DockingManager dockingManager = new DockingManager() {
    };

    public DefaultAppletDockableHolder() throws HeadlessException {
        super();
    }

    public void init() {
        initFrame(getContentPane());
    }

    protected void initFrame(Container container) {
    }

    public DockingManager getDockingManager() {
        return dockingManager;
    }
}
