package ch.e2e.builder.trace.request;

import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.response.MockInfo;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The answer of the service to a testcase request, with the request that was sent. A traced
 * answer holds the element {http://e2e.ch/bridge}Trace (attribute version) with the UML trace, its
 * IO values as IO elements (attribute id, the value element as child), the state diagrams as
 * StateDiagram elements (attribute name) and TraceError elements for errors of the tracer.
 */
public class SOAPResponse {

    private static final String BRIDGE = AbstractResponseParser.BRIDGE_NAMESPACE;

    private final String requestHeader;
    private final byte[] request;
    private final String responseHeader;
    private final byte[] response;
    private final Document document;

    /**
     * @param requestHeader the request line and header lines that were sent
     * @param request the body that was sent
     * @param responseHeader the status line and header lines received
     * @param document the SOAP envelope received
     */
    public SOAPResponse(String requestHeader, byte[] request, String responseHeader, byte[] response, Document document) {
        this.requestHeader = requestHeader;
        this.request = request;
        this.responseHeader = responseHeader;
        this.response = response;
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public boolean isFault() {
        return document.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Fault").getLength() > 0;
    }

    public boolean hasTrace() {
        return getTrace() != null;
    }

    private Element getTrace() {
        NodeList list = document.getElementsByTagNameNS(BRIDGE, "Trace");
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    public boolean hasTraceErrors() {
        return document.getElementsByTagNameNS(BRIDGE, "TraceError").getLength() > 0;
    }

    /**
     * The version of the service's tracer; empty without a trace.
     */
    public String getVersion() {
        Element trace = getTrace();
        return trace == null ? "" : trace.getAttribute("version");
    }

    /**
     * null if the answer tells nothing about mock-ups.
     */
    public MockInfo getMockInfo() {
        return MockInfo.read(document);
    }

    /**
     * Writes request, request.log, response, response.log, io.zip and &lt;state&gt;.xml into the
     * folder.
     */
    public void store(File traceFolder) throws IOException, TransformerException {
        traceFolder.mkdirs();
        Files.write(new File(traceFolder, "request").toPath(), request);
        Files.write(new File(traceFolder, "request.log").toPath(), log(requestHeader, request));
        Files.write(new File(traceFolder, "response").toPath(), response);
        Files.write(new File(traceFolder, "response.log").toPath(), log(responseHeader, response));
        NodeList ios = document.getElementsByTagNameNS(BRIDGE, "IO");
        if (ios.getLength() > 0) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(traceFolder, "io.zip")))) {
                for (int i = 0; i < ios.getLength(); i++) {
                    Element io = (Element) ios.item(i);
                    Document value = DomUtilities.newDocument("IO");
                    for (Node child = io.getFirstChild(); child != null; child = child.getNextSibling()) {
                        value.getDocumentElement().appendChild(value.importNode(child, true));
                    }
                    zip.putNextEntry(new ZipEntry(io.getAttribute("id")));
                    DomUtilities.serialize(zip, value, false, false);
                    zip.closeEntry();
                }
            }
        }
        NodeList states = document.getElementsByTagNameNS(BRIDGE, "StateDiagram");
        for (int i = 0; i < states.getLength(); i++) {
            Element state = (Element) states.item(i);
            Document diagram = DomUtilities.newDocument();
            diagram.appendChild(diagram.importNode(state, true));
            try (OutputStream out = new FileOutputStream(new File(traceFolder, new File(state.getAttribute("name")).getName() + ".xml"))) {
                DomUtilities.serialize(out, diagram, true);
            }
        }
    }

    private static byte[] log(String header, byte[] body) {
        byte[] head = (header + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] log = new byte[head.length + body.length];
        System.arraycopy(head, 0, log, 0, head.length);
        System.arraycopy(body, 0, log, head.length, body.length);
        return log;
    }
}
