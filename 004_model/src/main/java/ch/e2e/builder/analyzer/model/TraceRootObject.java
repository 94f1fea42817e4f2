/*
 * Root element of a trace's UML tree. Both constructors only forward to RootObject, and the file
 * name is derived from the object's original name through the inherited getFilename(String).
 */
package ch.e2e.builder.analyzer.model;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.RootObject;

import java.io.File;

import org.w3c.dom.Element;

public class TraceRootObject extends RootObject {

    public TraceRootObject(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public TraceRootObject(Element element, TraceContainer traceContainer) {
        super(element, traceContainer);
    }

    public String getFilename() {
        return getFilename(this.getOriginalName());
    }
}
