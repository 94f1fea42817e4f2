package ch.e2e.builder.base.message;

import java.util.EventObject;

/**
 * An error for the message view of the named module. Without a module name the host shows the
 * error in a dialog.
 */
public class SendErrorEvent extends EventObject {

    private final String message;
    private final Object detail;
    private final String moduleName;
    private final Object cause;

    public SendErrorEvent(Object source, String message) {
        this(source, message, null, null, null);
    }

    /**
     * @param detail shown below the message when not null
     * @param moduleName the module whose message view shows the error, or null
     * @param cause a Throwable is printed with the message when not null
     */
    public SendErrorEvent(Object source, String message, Object detail, String moduleName, Object cause) {
        super(source);
        this.message = message;
        this.detail = detail;
        this.moduleName = moduleName;
        this.cause = cause;
    }

    public String getMessage() {
        return message;
    }

    public Object getDetail() {
        return detail;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Object getCause() {
        return cause;
    }

}
