// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.action;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CommandBar extends DockableBar {

    public CommandBar() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    }

    public void addSeparator() {
        add(new JSeparator(SwingConstants.VERTICAL));
    }

    public void addSeparator(Dimension size) {
        add(Box.createRigidArea(size));
    }

    public boolean isMenuBar() {
        return false;
    }
}
