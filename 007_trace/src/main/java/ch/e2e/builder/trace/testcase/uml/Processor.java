package ch.e2e.builder.trace.testcase.uml;

import java.util.Locale;

import org.w3c.dom.Element;

/**
 * A flow run before or after the operation. Its name is the simple class name in lower case.
 */
public abstract class Processor extends GenericFlow {

	protected Processor(Element element, UmlObject parent) {
		super(element, parent);
	}

	@Override
	public String getOriginalName() {
		return getClass().getSimpleName().toLowerCase(Locale.ENGLISH);
	}

	@Override
	public String getFilename() {
		return getOriginalName();
	}

	/**
	 * The label shown below the call or reply message.
	 */
	@Override
	public String toString() {
		return "<<" + getOriginalName() + ">>";
	}
}
