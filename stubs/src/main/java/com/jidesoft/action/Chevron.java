// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.action;

import javax.swing.JButton;

public class Chevron extends JButton {

    public boolean isShowOptions() {
        return false;
    }

    public boolean isShowMore() {
        return false;
    }
}
