package ch.e2e.builder.trace.testcase;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The operation's template.xml: the root element "template" names the service, port and operation,
 * the operation's namespace, location (soap:address), SOAPAction and style ("rpc" or "document");
 * its child "request" holds the parameter templates.
 */
public class SynchronousTestcaseTemplate {

    private final File file;
    private final Element template;

    /**
     * @throws IllegalArgumentException if the file cannot be read or parsed.
     */
    public SynchronousTestcaseTemplate(File templateXml) {
        file = templateXml;
        try {
            template = DomUtilities.parse(templateXml, false, false, true).getDocumentElement();
        } catch (IOException | SAXException | ParserConfigurationException e) {
            throw new IllegalArgumentException("Cannot read the template " + templateXml + ": " + e, e);
        }
    }

    public File getFile() {
        return file;
    }

    public String getServiceName() {
        return template.getAttribute("service");
    }

    public String getPortName() {
        return template.getAttribute("port");
    }

    public String getOperationName() {
        return template.getAttribute("operation");
    }

    /**
     * "service.port.operation", the key of the operation in .synchronous.id.
     */
    public String getFullQualifiedName() {
        return getServiceName() + '.' + getPortName() + '.' + getOperationName();
    }

    public String getNamespace() {
        return template.getAttribute("namespace");
    }

    public String getLocation() {
        return template.getAttribute("location");
    }

    public String getSoapAction() {
        return template.getAttribute("soapAction");
    }

    public boolean isRPC() {
        return !"document".equals(template.getAttribute("style"));
    }

    /**
     * The "request" element with one "parameter" element a part.
     */
    public Element getRequestTemplate() {
        return (Element) template.getElementsByTagName("request").item(0);
    }
}
