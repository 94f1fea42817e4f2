/*
 * Event carrying the AWT Component of a tab, handed to TabbedPaneListener callbacks for added and
 * removed tabs.
 */
package ch.e2e.builder.trace.gui.event;

import java.awt.Component;
import java.util.EventObject;

public class TabbedPaneEvent extends EventObject {
    private Component tab;

    public TabbedPaneEvent(Object source, Component tab) {
        super(source);
        this.tab = tab;
    }

    public Component getTab() {
        return tab;
    }
}
