/*
 * Keeps a testcase request in one of two forms chosen by the template: for RPC operations a list
 * of parameters built from the template's parameter elements and an envelope's values, otherwise
 * the raw envelope text. The constructor loads the file or builds a default, reload replaces the
 * content, createRequestDocument and getRequest turn it back into an envelope, and save writes
 * that text to the file. The parameters are also the children of a tree root.
 */
package ch.e2e.builder.trace.testcase.request;

import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.trace.testcase.parameter.Parameter;
import ch.e2e.builder.trace.tools.NamespacesManager;
import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * The request of a testcase, stored as its SOAP envelope in &lt;name&gt;.request. For RPC
 * operations it is a tree of parameters made from the template; for document style it is the
 * envelope text.
 */
public class Request implements TreeObject<Object> {

    private final SynchronousTestcaseTemplate template;
    private final File file;
    /**
     * Rebuilt by reload(Element, Element), one entry per element child of the request template, in
     * template order.
     */
    private final List<Parameter> parameters = new ArrayList<>();
    /**
     * Read only for document style; holds the envelope as read from the file or built from the
     * template.
     */
    private String text;
    private boolean hasErrors;

    /**
     * Reads the file, or takes the template's default request if there is none.
     */
    public Request(SynchronousTestcaseTemplate template, File file) throws IOException, SAXException, ParserConfigurationException {
        this.template = template;
        this.file = file;
        if (file.exists()) {
            reload(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } else if (template.isRPC()) {
            // With no envelope every parameter gets a null value, and complex ones are created
            // with defaults.
            reload(null, template.getRequestTemplate());
        } else {
            Document document = createEnvelope();
            // The Body is the envelope's first and only child, as createEnvelope builds it.
            Element body = (Element) document.getDocumentElement().getFirstChild();
            // Deep copies of each element child of the template become the body content; text and
            // comment nodes are skipped.
            for (Node child = template.getRequestTemplate().getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    body.appendChild(document.importNode(child, true));
                }
            }
            text = toString(document);
        }
    }

    public NamespacesManager getNamespacesManager() {
        // A new manager on every call, with the prefix ns bound to the template's namespace.
        NamespacesManager namespaces = new NamespacesManager();
        namespaces.add("ns", template.getNamespace());
        return namespaces;
    }

    private Document createEnvelope() {
        NamespacesManager namespaces = getNamespacesManager();
        Document document = DomUtilities.newDocument(NamespacesManager.SOAP_ENVELOPE, "soapenv:Envelope");
        Element envelope = document.getDocumentElement();
        // Declared as an xmlns attribute so the xsi namespace is in scope for the whole envelope.
        envelope.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xsi", namespaces.getUri("xsi"));
        envelope.appendChild(document.createElementNS(NamespacesManager.SOAP_ENVELOPE, "soapenv:Body"));
        return document;
    }

    /**
     * The SOAP envelope to send.
     */
    public Document createRequestDocument() throws IOException, SAXException, ParserConfigurationException {
        if (!template.isRPC()) {
            // The stored text is parsed again on every call, so text that is not well-formed fails
            // here with a SAXException.
            return DomUtilities.parse(new StringReader(text), false, false, true);
        }
        Document document = createEnvelope();
        // Named ns:<operation> in the template's namespace, matching the prefix bound by
        // getNamespacesManager.
        Element operation = document.createElementNS(template.getNamespace(), "ns:" + template.getOperationName());
        document.getDocumentElement().getFirstChild().appendChild(operation);
        for (Parameter parameter : parameters) {
            // Each parameter appends its own element under the operation, in list order.
            parameter.write(operation);
        }
        return document;
    }

    /**
     * The request as XML text.
     */
    public String getRequest() throws IOException, SAXException, ParserConfigurationException {
        return template.isRPC() ? toString(createRequestDocument()) : text;
    }

    private static String toString(Document document) throws IOException {
        try {
            return DomUtilities.asString(document);
        } catch (TransformerException e) {
            // Wrapped so this helper throws only IOException.
            throw new IOException(e.toString(), e);
        }
    }

    /**
     * Writes the file if the request changed or the file does not exist yet.
     */
    public void save(boolean changed) throws IOException {
        // An unchanged request is still written once, when the file is missing.
        if (changed || !file.exists()) {
            try {
                Files.write(file.toPath(), getRequest().getBytes(StandardCharsets.UTF_8));
            } catch (SAXException | ParserConfigurationException e) {
                // Parse errors of document-style text surface as IOException from save.
                throw new IOException(e.toString(), e);
            }
        }
    }

    /**
     * Takes the request from XML text: the envelope text itself, or for RPC its parameter values.
     */
    public void reload(String xml) throws IOException, SAXException, ParserConfigurationException {
        if (template.isRPC()) {
            // The parsed document element is taken as the envelope, and its values replace the
            // current parameters.
            reload(DomUtilities.parse(new StringReader(xml), false, false, true).getDocumentElement(), template.getRequestTemplate());
        } else {
            text = xml;
        }
    }

    /**
     * Builds the parameters of the request template with the values of the envelope (null: the
     * default values).
     */
    public void reload(Element envelope, Element requestTemplate) {
        Element operation = null;
        // Body is matched by local name in any namespace, and the operation is the body's first
        // element child whatever its name; without a Body, operation stays null and every value is
        // null.
        Element body = child(envelope, "Body");
        if (body != null) {
            operation = child(body, null);
        }
        parameters.clear();
        for (Node child = requestTemplate.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                Element parameterTemplate = (Element) child;
                // Values are matched by the template's name attribute against local names, first
                // match only; a template entry named amount takes the first operation child named
                // amount.
                Element value = child(operation, parameterTemplate.getAttribute("name"));
                Parameter parameter = Parameter.create(parameterTemplate, null, value);
                // A complex parameter with no value is created instead of left null, so it shows
                // its default children.
                if (value == null && parameter instanceof ch.e2e.builder.trace.testcase.parameter.ComplexParameter) {
                    ((ch.e2e.builder.trace.testcase.parameter.ComplexParameter) parameter).create();
                }
                parameters.add(parameter);
            }
        }
    }

    private static Element child(Element parent, String localName) {
        if (parent != null) {
            for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child instanceof Element) {
                    // Falls back to the node name for nodes without a local name, as with parsing
                    // that is not namespace-aware.
                    String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
                    // A null localName matches the first element child.
                    if (localName == null || localName.equals(name)) {
                        return (Element) child;
                    }
                }
            }
        }
        return null;
    }

    public boolean hasErrors() {
        return hasErrors;
    }

    public void setHasErrors(boolean hasErrors) {
        this.hasErrors = hasErrors;
    }

    public int getType() {
        return Parameter.TYPE_COMPLEX;
    }

    public Object getChild(int index) {
        return parameters.get(index);
    }

    public int getChildCount() {
        return parameters.size();
    }

    public int getIndexOfChild(Object child) {
        return parameters.indexOf(child);
    }

    public boolean isLeaf() {
        // A document-style request gets no parameters from the constructor or reload(String), so
        // it shows as a leaf.
        return parameters.isEmpty();
    }
}
