package ch.e2e.builder.regtest.event;

import ch.e2e.test.OptionContainer;

import java.util.EventObject;

/**
 * Removes an option container from the options of a suite.
 */
public class RemoveOptionsEvent extends EventObject {

    private OptionContainer container;

    public RemoveOptionsEvent(Object source, OptionContainer container) {
        super(source);
        this.container = container;
    }

    public OptionContainer getOptionContainer() {
        return container;
    }
}
