package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * A flow that transforms its input by a script.
 */
public class TransformerFlow extends Flow {

	public TransformerFlow(Element element, UmlObject parent) {
		super(element, parent);
	}

	/**
	 * The {@link Script} child, or null.
	 */
	public Script getScript() {
		return getFirstChild(Script.class);
	}

	@Override
	public int getType() {
		return withErrors(10021);
	}
}
