/*
 * Event carrying only its source, with no further data.
 */
package ch.e2e.builder.trace.gui.event;

import java.util.EventObject;

public class RefreshRequestTreeEvent extends EventObject {
    public RefreshRequestTreeEvent(Object source) {
        super(source);
    }
}
