/*
 * Graph cell for an expansion region that gets rounded corners and the stereotype "iterative" as
 * soon as it is constructed. The module passed in is kept in a private field.
 */
package ch.e2e.builder.trace.gui.uml.activity;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.uml.UmlCell;
import ch.e2e.builder.trace.gui.uml.UmlGraphConstants;

public class ExpansionRegionCell extends UmlCell {

    private final E2EBuilderModule module;

    public ExpansionRegionCell(final Object userObject, final E2EBuilderModule module) {
        super(userObject);
        this.module = module;

        initialize();
    }

    private void initialize() {
        UmlGraphConstants.setRoundedCorners(attributes, true);
        UmlGraphConstants.setStereotype(attributes, "iterative");
    }
}
