package ch.e2e.builder.regtest.event;

/**
 * Told when a result compare is added to or removed from a test case.
 */
public interface CompareTestActionListener {

    public void compareTestAdded(CompareTestActionEvent event);

    public void compareTestRemoved(CompareTestActionEvent event);
}
