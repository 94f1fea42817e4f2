package ch.e2e.builder.trace.testcase;

/**
 * The run recorded no values of the flow.
 */
public class FlowNotInspectedException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String flow;

    public FlowNotInspectedException(String flow) {
        super("The flow " + flow + " is not inspected.");
        this.flow = flow;
    }

    public String getFlow() {
        return flow;
    }
}
