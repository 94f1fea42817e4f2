// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.status;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class StatusBar extends JPanel {

    public StatusBar() {
        super(new GridBagLayout());
    }

    /**
     * Items added with "vary" take the remaining width; others ("flexible", "fix") keep their
     * preferred width.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(1, 2, 1, 2);
        c.weightx = "vary".equals(constraints) ? 1.0 : 0.0;
        super.addImpl(comp, c, index);
    }
}
