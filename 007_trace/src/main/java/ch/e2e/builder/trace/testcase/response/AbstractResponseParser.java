/*
 * Wraps a response document and its testcase, and reads two things from the response: the UML tree
 * of the trace, when a Trace element in the bridge namespace is present, and the mock-up report.
 * Nothing is cached; each call searches the document again.
 */
package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

import org.w3c.dom.Document;

/**
 * Reads the trace of a response: the {http://e2e.ch/bridge}Trace element becomes the UML tree.
 */
public abstract class AbstractResponseParser {

    public static final String BRIDGE_NAMESPACE = "http://e2e.ch/bridge";

    private final Document response;
    private final Testcase testcase;

    protected AbstractResponseParser(Document response, Testcase testcase) {
        this.response = response;
        this.testcase = testcase;
    }

    public Document getResponse() {
        return response;
    }

    public Testcase getTestcase() {
        return testcase;
    }

    public boolean hasTrace() {
        return response.getElementsByTagNameNS(BRIDGE_NAMESPACE, "Trace").getLength() > 0;
    }

    /**
     * null if the response holds no trace.
     */
    public UmlTree getUmlTree() {
        // The tree is built from the whole document element with the testcase's trace folder, not
        // from the Trace element alone.
        return hasTrace() ? new UmlTree(response.getDocumentElement(), testcase.getTraceFolder()) : null;
    }

    public MockInfo getMockInfo() {
        return MockInfo.read(response);
    }
}
