package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * The operation called by the testcase. Its original name is a URN such as
 * <code>urn:shop.OrderPort.order</code>; its input holds the request parameters.
 */
public class RootObject extends GenericFlow {

	public RootObject(Element element, UmlObject parent) {
		super(element, parent);
	}

	public RootObject(Element element, File traceFolder) {
		super(element, traceFolder);
	}

	public RootObject(Element element, TraceContainer traceContainer) {
		super(element, traceContainer.getTraceFolder());
	}

	/**
	 * The last part of the URN, e.g. "order".
	 */
	@Override
	public String getName() {
		String name = getOriginalName();
		return name == null ? null : name.substring(Math.max(name.lastIndexOf(':'), name.lastIndexOf('.')) + 1);
	}

	@Override
	public String getFilename() {
		String filename = getAttribute("filename");
		return filename == null ? getFilename(getName()) : filename;
	}
}
