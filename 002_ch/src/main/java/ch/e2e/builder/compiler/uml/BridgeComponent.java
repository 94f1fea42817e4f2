package ch.e2e.builder.compiler.uml;

/**
 * A component of a model, such as the proxy through which a service calls a library.
 */
public class BridgeComponent extends UmlElement {

	public BridgeComponent(String name, String xmiID) {
		super(name, xmiID);
	}
}
