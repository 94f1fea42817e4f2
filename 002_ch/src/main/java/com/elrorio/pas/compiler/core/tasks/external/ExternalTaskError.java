/*
 * A located build error that also carries the message text sent by the compiler service. It can be
 * built from the service's fields or read back from an XML element, and toNode writes the message
 * under the same "message" attribute that the XML constructor reads.
 */
package com.elrorio.pas.compiler.core.tasks.external;

import ch.e2e.builder.base.error.AbstractLocatedError;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExternalTaskError extends AbstractLocatedError {
    private static final String XML_message = "message";
    
    private final String message;

    public ExternalTaskError(String code, Map<String, String> parameter, String message, String taskId, String originalElement) {
        super(code, parameter, taskId, originalElement);
        this.message = message;
    }

    public ExternalTaskError(Element xmlElement) {
        super(xmlElement);
        this.message = xmlElement.getAttribute(XML_message);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public Element toNode(Document parent) {
        Element node = super.toNode(parent);

        node.setAttribute(XML_message, message);

        return node;
    }

    /**
     * 1023 marks this plain error; the fatal and warning subclasses override it with 1024 and
     * 1025.
     */
    public int getType() {
        return 1023;
    }
}
