/*
 * Stand-in for the deployed SOAP service ("adapter") that the trace viewer's testcase runs post to.
 * It listens on the loopback address and answers every POST whose body is a SOAP envelope with an
 * operation element: the response {operation namespace}<operation>Response echoes the request's
 * parameters (with an xsi:type, xsd:string unless the request gave one) and adds "sum", the sum of
 * all numeric leaf values. The backends it is started with ("id=name" or "name", the id being the
 * one the mock-ups carry) are called in turn with the request's values and answer their sum; the
 * response's sum is the last answer. When the request carries the mock outputs (AdapterOutputs),
 * the first enabled output of a called backend's id answers instead of the backend (its text is
 * the sum), and a MockInfo counts the mock-ups used and reports those of the backends not called
 * as MOCK_NOT_USED. When the request header's {http://e2e.ch/bridge}TraceSettings has
 * enabled="true", the response header holds a Trace: a RootObject "urn:<namespace>.<operation>"
 * whose Input and Output Data refer to IO elements carrying the values, one Adapter a backend
 * call (mockup="true" when a mock-up answered, else with an AdapterIO to its target) and an
 * Activity "compute". A body that is no envelope with an operation gets a SOAP fault (HTTP 500).
 */
package ch.e2e.builder.trace.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapServiceStandIn {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String BRIDGE = "http://e2e.ch/bridge";
    private static final String XSI = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI;

    private final HttpServer server;
    private final Map<String, String> backends = new LinkedHashMap<>();

    /**
     * Serves on the loopback port (0: any free port), calling the backends ("id=name" or "name").
     */
    public SoapServiceStandIn(int port, String... backends) throws IOException {
        for (String backend : backends) {
            String[] idAndName = backend.split("=", 2);
            this.backends.put(idAndName[0], idAndName[idAndName.length - 1]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        long start = System.currentTimeMillis();
        Document response;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(in);
            Element operation = firstElement(child(request.getDocumentElement(), SOAP, "Body"));
            if (!"POST".equals(exchange.getRequestMethod()) || operation == null) {
                throw new IllegalArgumentException("The request holds no SOAP operation.");
            }
            response = answer(request, operation, start);
        } catch (Exception e) {
            response = fault(e.getMessage() == null ? e.toString() : e.getMessage());
            status = 500;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(response), new StreamResult(body));
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.size());
        try (OutputStream out = exchange.getResponseBody()) {
            body.writeTo(out);
        }
    }

    private Document answer(Document request, Element operation, long start) throws Exception {
        Document response = envelope();
        Element header = (Element) response.getDocumentElement().getFirstChild();
        Element body = (Element) header.getNextSibling();
        String namespace = operation.getNamespaceURI() == null ? "" : operation.getNamespaceURI();
        Element result = response.createElementNS(namespace, "ns:" + operation.getLocalName() + "Response");
        body.appendChild(result);
        BigDecimal sum = BigDecimal.ZERO;
        for (Element parameter = firstElement(operation); parameter != null; parameter = nextElement(parameter)) {
            Element echo = (Element) response.importNode(parameter, true);
            if (!echo.hasAttributeNS(XSI, "type")) {
                echo.setAttributeNS(XSI, "xsi:type", "xsd:string");
            }
            result.appendChild(echo);
            NodeList leaves = parameter.getElementsByTagName("*");
            for (int i = -1; i < leaves.getLength(); i++) {
                Element leaf = i < 0 ? parameter : (Element) leaves.item(i);
                if (firstElement(leaf) == null && !"true".equals(leaf.getAttributeNS(XSI, "nil"))) {
                    try {
                        sum = sum.add(new BigDecimal(leaf.getTextContent().trim()));
                    } catch (NumberFormatException e) {
                        // a text is only echoed
                    }
                }
            }
        }
        Element requestHeader = child(request.getDocumentElement(), SOAP, "Header");
        Element mocks = child(requestHeader, null, "AdapterOutputs");
        // each call: the backend's name, its answer and whether a mock-up gave it
        List<String[]> calls = new ArrayList<>();
        String answer = sum.toPlainString();
        int used = 0;
        for (Map.Entry<String, String> backend : backends.entrySet()) {
            Element mockup = mockup(mocks, backend.getKey());
            answer = mockup == null ? sum.toPlainString() : mockup.getTextContent().trim();
            used += mockup == null ? 0 : 1;
            calls.add(new String[] {backend.getValue(), answer, String.valueOf(mockup != null)});
        }
        Element total = append(result, null, "sum", answer);
        total.setAttributeNS(XSI, "xsi:type", "xsd:decimal");

        Element settings = child(requestHeader, BRIDGE, "TraceSettings");
        if (settings != null && "true".equals(settings.getAttribute("enabled"))) {
            trace(header, operation, result, calls, System.currentTimeMillis() - start);
        }
        if (mocks != null) {
            Element info = append(header, BRIDGE, "b:MockInfo", null);
            int count = 0;
            NodeList adapters = mocks.getElementsByTagName("Adapter");
            for (int i = 0; i < adapters.getLength(); i++) {
                Element adapter = (Element) adapters.item(i);
                NodeList outputs = adapter.getElementsByTagName("AdapterOutput");
                for (int j = 0; j < outputs.getLength(); j++) {
                    count += "false".equals(((Element) outputs.item(j)).getAttribute("enabled")) ? 0 : 1;
                }
                if (!backends.containsKey(adapter.getAttribute("id"))) {
                    Element error = append(info, BRIDGE, "b:Error", "The service calls no backend " + adapter.getAttribute("id") + ".");
                    error.setAttribute("code", "MOCK_NOT_USED");
                    error.setAttribute("component", adapter.getAttribute("id"));
                }
            }
            info.setAttribute("mockupsUsed", String.valueOf(used));
            info.setAttribute("mockups", String.valueOf(count));
        }
        return response;
    }

    /**
     * The first enabled mock output of the backend's id; null if there is none.
     */
    private static Element mockup(Element mocks, String id) {
        NodeList outputs = mocks == null ? null : mocks.getElementsByTagName("AdapterOutput");
        for (int i = 0; outputs != null && i < outputs.getLength(); i++) {
            Element output = (Element) outputs.item(i);
            if (id.equals(((Element) output.getParentNode()).getAttribute("id")) && !"false".equals(output.getAttribute("enabled"))) {
                return output;
            }
        }
        return null;
    }

    /**
     * The run as the trace model reads it; the IO elements hold the values by id.
     */
    private static void trace(Element header, Element operation, Element result, List<String[]> calls, long runtime) {
        Element trace = append(header, BRIDGE, "b:Trace", null);
        trace.setAttribute("version", "stand-in 1");
        String namespace = operation.getNamespaceURI() == null ? "" : operation.getNamespaceURI().replaceFirst("^urn:", "");
        Element root = append(trace, BRIDGE, "b:RootObject", null);
        root.setAttribute("name", "urn:" + namespace + "." + operation.getLocalName());
        root.setAttribute("runtime", String.valueOf(runtime));
        Element input = append(root, BRIDGE, "b:Input", null);
        Element output = append(root, BRIDGE, "b:Output", null);
        int id = 0;
        for (Element value = firstElement(result); value != null; value = nextElement(value)) {
            String ioId = "IO_" + ++id;
            boolean isResult = value.getNextSibling() == null;
            Element data = append(isResult ? output : input, BRIDGE, "b:Data", null);
            data.setAttribute("name", value.getLocalName());
            data.setAttribute("value", ioId);
            Element io = append(trace, BRIDGE, "b:IO", null);
            io.setAttribute("id", ioId);
            io.appendChild(value.cloneNode(true));
        }
        for (String[] call : calls) {
            Element adapter = append(root, BRIDGE, "b:Adapter", null);
            adapter.setAttribute("name", call[0]);
            adapter.setAttribute("adapterType", "Backend");
            adapter.setAttribute("target", call[0]);
            adapter.setAttribute("mockup", call[2]);
            adapter.appendChild(input.cloneNode(true));
            String ioId = "IO_" + ++id;
            Element data = append(append(adapter, BRIDGE, "b:Output", null), BRIDGE, "b:Data", null);
            data.setAttribute("name", "sum");
            data.setAttribute("value", ioId);
            Element io = append(trace, BRIDGE, "b:IO", null);
            io.setAttribute("id", ioId);
            append(io, null, "sum", call[1]).setAttributeNS(XSI, "xsi:type", "xsd:decimal");
            if (!Boolean.parseBoolean(call[2])) {
                Element backendIO = append(adapter, BRIDGE, "b:AdapterIO", null);
                backendIO.setAttribute("target", call[0]);
                backendIO.appendChild(input.cloneNode(true));
                backendIO.appendChild(data.getParentNode().cloneNode(true));
            }
        }
        append(root, BRIDGE, "b:Activity", null).setAttribute("name", "compute");
    }

    private static Document fault(String message) throws IOException {
        Document response = envelope();
        Element body = (Element) response.getDocumentElement().getLastChild();
        Element fault = append(body, SOAP, "soapenv:Fault", null);
        append(fault, null, "faultcode", "soapenv:Client");
        append(fault, null, "faultstring", message);
        return response;
    }

    private static Document envelope() throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().newDocument();
            Element envelope = document.createElementNS(SOAP, "soapenv:Envelope");
            envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsi", XSI);
            envelope.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsd", XMLConstants.W3C_XML_SCHEMA_NS_URI);
            document.appendChild(envelope);
            append(envelope, SOAP, "soapenv:Header", null);
            append(envelope, SOAP, "soapenv:Body", null);
            return document;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static Element append(Element parent, String namespace, String name, String text) {
        Element element = parent.getOwnerDocument().createElementNS(namespace, name);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    /**
     * The first child element of the name (any namespace when null); null if there is none.
     */
    private static Element child(Element parent, String namespace, String localName) {
        for (Element child = firstElement(parent); child != null; child = nextElement(child)) {
            if (localName.equals(child.getLocalName()) && (namespace == null || namespace.equals(child.getNamespaceURI()))) {
                return child;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        Node node = parent == null ? null : parent.getFirstChild();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static Element nextElement(Element element) {
        Node node = element.getNextSibling();
        while (node != null && !(node instanceof Element)) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    /**
     * usage: SoapServiceStandIn [port [backend ...]] (default 8089, no backend); a backend is
     * "id=name" or "name", e.g. A_1=db as adapter.template.ids names it
     */
    public static void main(String[] args) throws IOException {
        SoapServiceStandIn standIn = new SoapServiceStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        System.out.println("SOAP service stand-in on http://localhost:" + standIn.getPort() + "/");
    }
}
