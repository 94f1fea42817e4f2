/*
 * Shared string keys for the test case watch popup actions and the watch view name.
 */
package ch.e2e.builder.trace.gui.watch;

public interface StringConstants {
    String POPUP_TESTCASE_WATCH_CLEAR              = "popup.testcase.watch.clear";
    String POPUP_TESTCASE_WATCH_DELETE             = "popup.testcase.watch.delete";
    String POPUP_TESTCASE_WATCH_VALUE_COPY         = "popup.testcase.watch.value.copy";
    String POPUP_TESTCASE_WATCH_VALUE_SHOW         = "popup.testcase.watch.value.show";
    String TESTCASE_WATCH_VIEW_NAME                = "testcase.watch.view.name";
}
