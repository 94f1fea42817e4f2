package ch.e2e.builder.regtest.event;

import ch.e2e.test.OptionContainer;

import java.util.EventObject;

/**
 * Edits the options of an option container of a suite.
 */
public class EditOptionsEvent extends EventObject {

    private OptionContainer container;

    public EditOptionsEvent(Object source, OptionContainer container) {
        super(source);
        this.container = container;
    }

    public OptionContainer getOptionContainer() {
        return container;
    }
}
