/*
 * Callback interface notified when a tab is added or removed.
 */
package ch.e2e.builder.trace.gui.event;

import java.util.EventListener;

public interface TabbedPaneListener extends EventListener {
    void tabAdded(TabbedPaneEvent event);

    void tabRemoved(TabbedPaneEvent event);
}
