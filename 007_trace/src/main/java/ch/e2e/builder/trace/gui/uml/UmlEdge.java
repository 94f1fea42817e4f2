/*
 * Base edge that carries a module reference and an optional fixed label, and is made
 * non-selectable and non-bendable at construction. Its displayed text prefers the explicit label,
 * then the wrapped UmlObject's getUmlLabel, then the default cell text.
 */
package ch.e2e.builder.trace.gui.uml;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import org.jgraph.graph.DefaultEdge;

/**
 * A generic base implementation of a {@link DefaultEdge} wrapping the {@link E2EBuilderModule}
 * and an {@link UmlObject}.
 */
public abstract class UmlEdge extends DefaultEdge {

    private String label;
    private E2EBuilderModule module;

    public UmlEdge(Object userObject, E2EBuilderModule module) {
        this(userObject, null, module);
    }

    public UmlEdge(Object userObject, String label, E2EBuilderModule module) {
        super(userObject);
        this.module = module;
        this.label = label;

        UmlGraphConstants.setSelectable(attributes, false);
        UmlGraphConstants.setBendable(attributes, false);
    }

    /**
     * Changing the label only changes what toString returns; no attribute or view is refreshed
     * here.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    public E2EBuilderModule getModule() {
        return module;
    }

    public String toString() {
        String s;

        if (label != null) {
            s = label;
        } else if (userObject instanceof UmlObject) {
            s = ((UmlObject) userObject).getUmlLabel();
        } else {
            s = super.toString();
        }

        return s;
    }
}
