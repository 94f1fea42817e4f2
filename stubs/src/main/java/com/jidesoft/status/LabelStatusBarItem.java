// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.status;

import javax.swing.JLabel;

public class LabelStatusBarItem extends JLabel {

    public LabelStatusBarItem() {
    }
}
