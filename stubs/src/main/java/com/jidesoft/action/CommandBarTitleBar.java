// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.action;

import javax.swing.JComponent;

public class CommandBarTitleBar extends JComponent {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        String old = this.title;
        this.title = title;
        firePropertyChange("title", old, title);
    }
}
