/*
 * Represents a coded error that can be turned into message text and written to or read back from a
 * DOM element. The element constructor reverses toNode: the attributes become the code, element id
 * and original element, and each parameter element becomes a map entry in document order.
 * getMessage takes the text from the bundle and fills in the parameters, and toString adds the
 * code before it and the element id after it.
 */
package ch.e2e.builder.base.error;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An error with a code, its parameters and the id of the task or model element it refers to. The
 * message text is looked up by code in the bundle ch.e2e.builder.base.error.messages, where
 * ${name} stands for a parameter.
 */
public abstract class AbstractLocatedError {

    private static final String MESSAGES = "ch.e2e.builder.base.error.messages";

    private static final String XML_error = "error";
    private static final String XML_code = "code";
    private static final String XML_elementId = "elementId";
    private static final String XML_originalElement = "originalElement";
    private static final String XML_parameter = "parameter";
    private static final String XML_name = "name";
    private static final String XML_value = "value";

    private final String code;
    private Map<String, String> parameters;
    private final String elementId;
    private final String originalElement;

    public AbstractLocatedError(String code, Map<String, String> parameters, String elementId, String originalElement) {
        this.code = code;
        this.parameters = parameters;
        this.elementId = elementId;
        this.originalElement = originalElement;
    }

    /**
     * Reads an error written by {@link #toNode(Document)}.
     */
    public AbstractLocatedError(Element element) {
        // An absent attribute gives null instead of the empty string getAttribute would return, so
        // nulls survive a round trip through toNode, which omits null attributes.
        code = element.hasAttribute(XML_code) ? element.getAttribute(XML_code) : null;
        elementId = element.hasAttribute(XML_elementId) ? element.getAttribute(XML_elementId) : null;
        originalElement = element.hasAttribute(XML_originalElement) ? element.getAttribute(XML_originalElement) : null;
        parameters = new LinkedHashMap<>();
        // getElementsByTagName searches all descendants, not only direct children; when a name
        // repeats, the last value wins.
        NodeList children = element.getElementsByTagName(XML_parameter);
        for (int i = 0; i < children.getLength(); i++) {
            Element parameter = (Element) children.item(i);
            parameters.put(parameter.getAttribute(XML_name), parameter.getAttribute(XML_value));
        }
    }

    public String getCode() {
        return code;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    protected void setParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public String getElementId() {
        return elementId;
    }

    public String getOriginalElement() {
        return originalElement;
    }

    /**
     * The text of the code with the parameters filled in, without the placeholders of parameters
     * the error does not carry; the code and the parameters when the bundle has no text for it.
     */
    public String getMessage() {
        String text;
        try {
            // A null code makes getString throw NullPointerException, which is caught along with
            // the missing-key case.
            text = ResourceBundle.getBundle(MESSAGES).getString(code);
        } catch (MissingResourceException | NullPointerException e) {
            // Example: code X with parameters {a=1} gives "X {a=1}" from the map's toString; with
            // no parameters, just "X".
            return code + (parameters == null || parameters.isEmpty() ? "" : " " + parameters);
        }
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                // Each ${key} occurrence is replaced literally, and a null value becomes the text
                // null.
                text = text.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
        }
        // Removes leftover placeholders and the whitespace before them: "File ${file} not found
        // ${line}" with only file=a.xml gives "File a.xml not found".
        return text.replaceAll("\\s*\\$\\{[^}]*\\}", "");
    }

    public Element toNode(Document parent) {
        Element node = parent.createElement(XML_error);
        if (code != null) {
            node.setAttribute(XML_code, code);
        }
        if (elementId != null) {
            node.setAttribute(XML_elementId, elementId);
        }
        if (originalElement != null) {
            node.setAttribute(XML_originalElement, originalElement);
        }
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                Element parameter = parent.createElement(XML_parameter);
                parameter.setAttribute(XML_name, entry.getKey());
                // A null value is written as the text "null" and so is read back as that string,
                // not as null.
                parameter.setAttribute(XML_value, String.valueOf(entry.getValue()));
                node.appendChild(parameter);
            }
        }
        return node;
    }

    @Override
    public String toString() {
        // Example: code E1, text "Missing input", element t3 gives "E1: Missing input [t3]";
        // without bundle text the message itself starts with the code, so "E1: E1 [t3]".
        return (code == null ? "" : code + ": ") + getMessage() + (elementId == null ? "" : " [" + elementId + "]");
    }
}
