package ch.e2e.builder.trace.request;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * An XML document posted to a URL; the answer is handed to setResponse.
 */
public abstract class AbstractRequest
{
    public abstract URL getUrl();

    public abstract Document getRequestDocument();

    public abstract void setResponse( Document response );
}
