package ch.e2e.test.junit;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * What a list view of a test run needs.
 */
public interface ListTestRunContext {

    public ListModel getListModel();

    public ListCellRenderer getListCellRenderer();

    public void testSelected(Object test);
}
