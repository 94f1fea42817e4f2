// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.swing;

public interface LayoutPersistence {
}
