// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.plaf;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.plaf.PanelUI;

public abstract class CollapsiblePaneUI extends PanelUI {

    public abstract Component getTitlePane();

    public abstract Action getToggleAction();
}
