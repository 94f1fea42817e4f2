/*
 * Failure that carries two keys, title and subtitle, beside the plain message. RequestClient
 * throws it with the HTTP status and reason as that message.
 */
package ch.e2e.builder.trace.request;

/**
 * A request that failed; title and subtitle are translation keys.
 */
public class RequestException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String title;

    private final String subtitle;

    /**
     * The message is passed to Exception, so getMessage returns it unchanged.
     */
    public RequestException( String title, String subtitle, String message )
    {
        super( message );
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }
}
