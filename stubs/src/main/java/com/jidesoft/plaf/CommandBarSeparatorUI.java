// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.plaf;

import javax.swing.plaf.ComponentUI;

public abstract class CommandBarSeparatorUI extends ComponentUI {
}
