package ch.e2e.builder.trace.testcase.uml;

import org.w3c.dom.Element;

/**
 * The data an {@link Adapter} sent to and received from its backend. A target or source marks a
 * backend call.
 */
public class AdapterIO extends UmlObject {

	public AdapterIO(Element element, UmlObject parent) {
		super(element, parent);
	}

	public DataContainer getInput() {
		return getFirstChild(Input.class);
	}

	public DataContainer getOutput() {
		return getFirstChild(Output.class);
	}

	public String getTarget() {
		return getAttribute("target");
	}

	public String getSource() {
		return getAttribute("source");
	}

	@Override
	public int getType() {
		return 10003;
	}
}
