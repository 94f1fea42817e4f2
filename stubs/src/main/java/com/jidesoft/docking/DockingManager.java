// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.docking;

import com.jidesoft.swing.LayoutPersistence;

public interface DockingManager extends LayoutPersistence {
}
