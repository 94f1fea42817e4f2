/*
 * Event carrying an Adapter alongside its source; the adapter is fixed at construction and only
 * read afterward.
 */
package ch.e2e.builder.trace.gui.event;

import ch.e2e.builder.trace.testcase.uml.Adapter;

import java.util.EventObject;

public class MockBackendEvent extends EventObject {
    private Adapter adapter;

    public MockBackendEvent(Object source, Adapter adapter) {
        super(source);
        this.adapter = adapter;
    }

    public Adapter getAdapter() {
        return adapter;
    }
}
