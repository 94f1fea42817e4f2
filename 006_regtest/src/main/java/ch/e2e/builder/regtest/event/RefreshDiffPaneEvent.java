package ch.e2e.builder.regtest.event;

import java.util.EventObject;

/**
 * The test case given as source has run; the diff pane shows its differences.
 */
public class RefreshDiffPaneEvent extends EventObject {

    public RefreshDiffPaneEvent(Object source) {
        super(source);
    }
}
