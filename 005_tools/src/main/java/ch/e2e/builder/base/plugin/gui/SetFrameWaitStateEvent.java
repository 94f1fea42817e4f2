package ch.e2e.builder.base.plugin.gui;

import java.util.EventObject;

/**
 * Switches the wait cursor of the application frame on or off.
 */
public class SetFrameWaitStateEvent extends EventObject {

    private final boolean wait;

    public SetFrameWaitStateEvent(Object source, boolean wait) {
        super(source);
        this.wait = wait;
    }

    public boolean isWait() {
        return wait;
    }

}
