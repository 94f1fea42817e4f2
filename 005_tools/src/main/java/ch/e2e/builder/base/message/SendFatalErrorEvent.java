package ch.e2e.builder.base.message;

import java.util.EventObject;

/**
 * A fatal error the host shows in a dialog.
 */
public class SendFatalErrorEvent extends EventObject {

    private final String message;

    public SendFatalErrorEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
