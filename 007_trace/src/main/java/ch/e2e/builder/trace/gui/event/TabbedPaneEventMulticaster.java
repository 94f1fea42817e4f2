/*
 * Chains TabbedPaneListener instances into a single listener on top of EventMulticaster, so one
 * field can hold any number of listeners.
 */
package ch.e2e.builder.trace.gui.event;

import ch.e2e.event.EventMulticaster;

public class TabbedPaneEventMulticaster extends EventMulticaster implements TabbedPaneListener {
    public static TabbedPaneListener addListener(TabbedPaneListener a, TabbedPaneListener b) {
        return (TabbedPaneListener) addInternal(a, b, TabbedPaneEventMulticaster.class);
    }

    public static TabbedPaneListener removeListener(TabbedPaneListener a, TabbedPaneListener b) {
        return (TabbedPaneListener) removeInternal(a, b);
    }

    /**
     * Forwards to both halves of the chain, a first and then b, so each chained listener sees the
     * event in that order.
     */
    public void tabAdded(TabbedPaneEvent event) {
        ((TabbedPaneListener)a).tabAdded(event);
        ((TabbedPaneListener)b).tabAdded(event);
    }

    public void tabRemoved(TabbedPaneEvent event) {
        ((TabbedPaneListener)a).tabRemoved(event);
        ((TabbedPaneListener)b).tabRemoved(event);
    }
}
