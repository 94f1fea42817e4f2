/*
 * Builds a SOAP fault answer on this side so that it can pass through the same SOAPResponse path
 * as a reply from the service. createFault assembles an envelope whose Body holds a Fault with
 * unqualified faultcode and faultstring children. asBytes serializes that envelope as UTF-8 to
 * serve as the response bytes, while the same Document object becomes the parsed document.
 */
package ch.e2e.builder.trace.request;

import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.dom.DomUtilities;

import java.nio.charset.StandardCharsets;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A fault made on this side, e.g. when the service could not be reached.
 */
public class SOAPFault extends SOAPResponse {

    private final String message;

    /**
     * @param namespacesManager namespaces of the request, may be null.
     */
    public SOAPFault(String code, String message, NamespacesManager namespacesManager) {
        this(code, message, createFault(code, message));
    }

    /**
     * Takes the finished document so it is built once and then used both for the bytes and as the
     * document. The headers are empty and the request body has zero bytes.
     */
    private SOAPFault(String code, String message, Document fault) {
        super("", new byte[0], "", asBytes(fault), fault);
        this.message = message;
    }

    private static Document createFault(String code, String message) {
        Document document = DomUtilities.newDocument(NamespacesManager.SOAP_ENVELOPE, "soapenv:Envelope");
        Element body = document.createElementNS(NamespacesManager.SOAP_ENVELOPE, "soapenv:Body");
        Element fault = document.createElementNS(NamespacesManager.SOAP_ENVELOPE, "soapenv:Fault");
        Element faultcode = document.createElement("faultcode");
        faultcode.setTextContent(code);
        Element faultstring = document.createElement("faultstring");
        faultstring.setTextContent(message);
        fault.appendChild(faultcode);
        fault.appendChild(faultstring);
        body.appendChild(fault);
        document.getDocumentElement().appendChild(body);
        return document;
    }

    /**
     * A serialization failure is rethrown unchecked as IllegalStateException, because this runs
     * inside the constructor chain, before super returns.
     */
    private static byte[] asBytes(Document document) {
        try {
            return DomUtilities.asString(document).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getMessage() {
        return message;
    }
}
