/*
 * Fatal stylesheet error located at the element id when one is given, otherwise at the task id;
 * this constructor leaves the original element null.
 */
package ch.e2e.builder.base.error;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * A fatal error found while a stylesheet runs.
 */
public class XSLTFatalError extends AbstractLocatedError implements BuilderFatalError {

    public XSLTFatalError(String code, Map<String, String> parameters, String taskId, String elementId) {
        super(code, parameters, elementId != null ? elementId : taskId, null);
    }

    public XSLTFatalError(Element element) {
        super(element);
    }
}
