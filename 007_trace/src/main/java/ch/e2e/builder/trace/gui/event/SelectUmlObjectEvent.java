/*
 * Event pairing a Testcase with a UmlObject to select, plus a flag read through changeView().
 */
package ch.e2e.builder.trace.gui.event;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.util.EventObject;

public class SelectUmlObjectEvent extends EventObject {
    private Testcase testcase;
    private UmlObject umlObject;
    private boolean changeView;

    /**
     * Delegates with changeView set to true, so callers that omit the flag get the view change by
     * default.
     */
    public SelectUmlObjectEvent(Object source, Testcase testcase, UmlObject umlObject) {
        this(source, testcase, umlObject, true);
    }

    public SelectUmlObjectEvent(Object source, Testcase testcase, UmlObject umlObject, boolean changeView) {
        super(source);
        this.changeView = changeView;
        this.testcase = testcase;
        this.umlObject = umlObject;
    }

    public UmlObject getUmlObject() {
        return umlObject;
    }

    public Testcase getTestcase() {
        return testcase;
    }

    public boolean changeView() {
        return changeView;
    }
}
