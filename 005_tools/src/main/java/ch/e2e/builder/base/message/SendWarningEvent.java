package ch.e2e.builder.base.message;

import java.util.EventObject;

/**
 * A warning the host shows in a dialog.
 */
public class SendWarningEvent extends EventObject {

    private final String message;

    public SendWarningEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
