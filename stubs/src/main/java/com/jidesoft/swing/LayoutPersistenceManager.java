// Stand-in for the commercial JIDE class of the same name, which jide-oss does not contain.
package com.jidesoft.swing;

import java.util.ArrayList;
import java.util.List;

public class LayoutPersistenceManager implements LayoutPersistence {

    private final List<LayoutPersistence> layoutPersistences = new ArrayList<LayoutPersistence>();

    public void addLayoutPersistence(LayoutPersistence layoutPersistence) {
        layoutPersistences.add(layoutPersistence);
    }
}
