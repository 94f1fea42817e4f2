package ch.e2e.builder.base.event;

import java.util.EventObject;

/**
 * Fired when the application closes, after no executer vetoed the ApplicationWantsCloseEvent.
 * Executers save their state here.
 */
public class ApplicationClosingEvent extends EventObject {

    public ApplicationClosingEvent(Object source) {
        super(source);
    }

}
