package ch.e2e.builder.base.event;

import java.util.EventObject;

/**
 * Fired when the user closes the main window. An executer may veto the closing with an
 * EventExecutionVetoException.
 */
public class ApplicationWantsCloseEvent extends EventObject {

    public ApplicationWantsCloseEvent(Object source) {
        super(source);
    }

}
