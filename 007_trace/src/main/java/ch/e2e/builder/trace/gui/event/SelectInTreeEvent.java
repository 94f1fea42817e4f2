/*
 * Event naming a UmlObject to select, given either as the object itself or as its string id.
 */
package ch.e2e.builder.trace.gui.event;

import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.util.EventObject;

public class SelectInTreeEvent extends EventObject {
    private UmlObject umlObject;
    /**
     * Each constructor sets just one of the two fields, so the other getter returns null for that
     * event; readers must check which form was used.
     */
    private String umlObjectId;

    public SelectInTreeEvent(Object source, UmlObject umlObject) {
        super(source);
        this.umlObject = umlObject;
    }

    public SelectInTreeEvent(Object source, String umlObjectId) {
        super(source);
        this.umlObjectId = umlObjectId;
    }

    public UmlObject getUmlObject() {
        return umlObject;
    }

    public String getUmlObjectId() {
        return umlObjectId;
    }
}
