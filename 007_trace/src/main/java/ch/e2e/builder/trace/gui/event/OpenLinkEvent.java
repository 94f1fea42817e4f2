package ch.e2e.builder.trace.gui.event;

import java.util.EventObject;

/**
 * Asks for a diagram link to be opened. The uri names the action in its path and carries its
 * arguments in the query, for example {@code file:///openActivity?activity=name}.
 */
public class OpenLinkEvent extends EventObject {
    private String uri;

    public OpenLinkEvent(Object source, String uri) {
        super(source);
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
