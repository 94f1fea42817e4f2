package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

public class Preprocessor extends Processor {

	public Preprocessor(Element element, UmlObject parent) {
		super(element, parent);
	}

	/**
	 * True when the preprocessor stopped the call with an error.
	 */
	public boolean yieldsError() {
		return hasErrors();
	}

	@Override
	public int getType() {
		return withErrors(10018);
	}
}
