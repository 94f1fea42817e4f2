package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A call of a backend through an adapter. Attributes: <code>adapterType</code>,
 * <code>target</code>, <code>source</code>, <code>mockup</code> ("true" when a mock backend
 * answered). {@link AdapterIO} children hold the data exchanged with the backend.
 */
public class Adapter extends IOUmlObject {

	public Adapter(Element element, UmlObject parent) {
		super(element, parent);
	}

	public boolean isMockup() {
		return "true".equals(getAttribute("mockup"));
	}

	public String getAdapterType() {
		return getAttribute("adapterType");
	}

	public String getTarget() {
		return getAttribute("target");
	}

	public String getSource() {
		return getAttribute("source");
	}

	/**
	 * The first {@link AdapterIO} child, or null.
	 */
	public AdapterIO getAdapterIO() {
		return getFirstChild(AdapterIO.class);
	}

	@Override
	public int getType() {
		return isMockup() ? 10049 : withErrors(10003);
	}
}
