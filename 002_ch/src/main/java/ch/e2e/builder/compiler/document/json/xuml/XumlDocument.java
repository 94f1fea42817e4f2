package ch.e2e.builder.compiler.document.json.xuml;

import ch.e2e.builder.compiler.document.JsonDocument;

/**
 * A document of the xUML model; its XML root elements are in the namespace XUML_NAMESPACE.
 */
public interface XumlDocument extends JsonDocument {

	String XUML_NAMESPACE = "http://elrorio-group.com/xuml";
}
