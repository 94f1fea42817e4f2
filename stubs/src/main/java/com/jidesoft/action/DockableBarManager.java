// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.action;

import com.jidesoft.swing.LayoutPersistence;

import java.awt.Container;
import java.util.List;

public interface DockableBarManager extends LayoutPersistence {

    Container getMainContainer();

    List<DockableBar> getAllDockableBars();

    void hideDockableBar(String key);

    boolean isHidable();
}
