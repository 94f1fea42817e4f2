/*
 * A processor flow whose name and file name are "postprocessor", derived from the class name.
 */
package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

public class Postprocessor extends Processor {

	public Postprocessor(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public int getType() {
		// Gives 20016 (10017 + 9999) when an error message lies anywhere below it.
		return withErrors(10017);
	}
}
