package ch.e2e.builder.trace.testcase.uml;

import java.io.File;
import java.util.List;

import org.w3c.dom.Element;

/**
 * An object with input and output data and a runtime: flows, adapters, actions. Attribute
 * <code>runtime</code> holds the milliseconds it took.
 */
public abstract class IOUmlObject extends UmlObject implements UmlObjectWithDiagram {

	protected IOUmlObject(Element element, UmlObject parent) {
		super(element, parent);
	}

	protected IOUmlObject(Element element, File traceFolder) {
		super(element, traceFolder);
	}

	/**
	 * The runtime in milliseconds, or null when none was traced.
	 */
	public Long getRuntime() {
		String runtime = getAttribute("runtime");
		return runtime == null ? null : Long.valueOf(runtime);
	}

	/**
	 * The {@link Input} child, or null.
	 */
	public DataContainer getInput() {
		return getFirstChild(Input.class);
	}

	/**
	 * The {@link Output} child, or null.
	 */
	public DataContainer getOutput() {
		return getFirstChild(Output.class);
	}

	public List<InputPin> getInputPins() {
		return getChildren(InputPin.class);
	}

	public List<OutputPin> getOutputPins() {
		return getChildren(OutputPin.class);
	}

	public List<ValuePin> getValuePins() {
		return getChildren(ValuePin.class);
	}

	@Override
	public String getFilename() {
		String filename = super.getFilename();
		return filename == null ? getFilename(getOriginalName()) : filename;
	}

	public boolean hasDiagram() {
		return getChildCount() > 0;
	}

	/**
	 * The tooltip: label, stereotype and runtime.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(getUmlLabel());
		if (getStereotype() != null) {
			text.append(" <<").append(getStereotype()).append(">>");
		}
		if (getRuntime() != null) {
			text.append(" (").append(getRuntime()).append("ms)");
		}
		return text.toString();
	}
}
