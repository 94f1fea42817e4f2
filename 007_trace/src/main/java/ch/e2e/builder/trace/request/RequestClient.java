/*
 * Sends the XML document of an AbstractRequest as an HTTP POST to its URL and parses the body of
 * the answer into a DOM document. One shared instance is handed out by getInstance, and
 * performRequest keeps no state between calls.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.dom.DomUtilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.w3c.dom.Document;

/**
 * Posts XML documents.
 */
public class RequestClient
{
    private static final RequestClient INSTANCE = new RequestClient();

    public static RequestClient getInstance()
    {
        return INSTANCE;
    }

    /**
     * @throws RequestException if the server answers with an HTTP error.
     */
    public Document performRequest( AbstractRequest request ) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        connection.setDoOutput( true );
        connection.setRequestMethod( "POST" );
        connection.setRequestProperty( "Content-Type", "text/xml; charset=UTF-8" );
        // The output stream is closed before the status is read, so the whole body has been
        // written before getResponseCode waits for the answer.
        try ( OutputStream out = connection.getOutputStream() )
        {
            DomUtilities.serialize( out, request.getRequestDocument(), false, false );
        }
        int code = connection.getResponseCode();
        // Any status from 400 up is thrown, and the message joins the code and the reason phrase,
        // e.g. 404 and "Not Found" give "404 Not Found". Lower codes, 3xx included, go on to be
        // parsed.
        if ( code >= 400 )
        {
            throw new RequestException( "request.error.title", "request.error.subtitle",
                code + " " + connection.getResponseMessage() );
        }
        try ( InputStream in = connection.getInputStream() )
        {
            return DomUtilities.parse( in, false, false, true );
        }
    }
}
