/*
 * Message keys for the parameter popup menus; each is passed to module.createMenuItem to build an
 * item, and the copy and paste items reuse that item's text as their action name.
 */
package ch.e2e.builder.trace.gui.menu;

/**
 * Interface fields are implicitly public, static and final, so the static final modifiers add
 * nothing and any class can read the keys directly.
 */
public interface StringConstants {
    static final String TESTCASE_PARAMETER_POPUP_ADD_ITEM = "testcase.request.parameter.popup.add.item";
    static final String TESTCASE_PARAMETER_POPUP_DELETE_ITEM = "testcase.request.parameter.popup.delete.item";
    static final String TESTCASE_PARAMETER_POPUP_INSERT_BEFORE_ITEM = "testcase.request.parameter.popup.insert.before.item";
    static final String TESTCASE_PARAMETER_POPUP_INSERT_BEHIND_ITEM = "testcase.request.parameter.popup.insert.behind.item";
    static final String TESTCASE_PARAMETER_POPUP_CHOOSE_FILE = "testcase.request.parameter.popup.choose.file";
    static final String TESTCASE_PARAMETER_POPUP_CREATE = "testcase.request.parameter.popup.create";
    static final String TESTCASE_PARAMETER_POPUP_SET_NULL = "testcase.request.parameter.popup.set.null";
    static final String TESTCASE_PARAMETER_POPUP_SHOW_VALUE = "testcase.request.parameter.popup.show.value";
    static final String TESTCASE_PARAMETER_POPUP_VALUE_COPY = "testcase.request.parameter.popup.value.copy";
    static final String TESTCASE_PARAMETER_POPUP_VALUE_PASTE = "testcase.request.parameter.popup.value.paste";
}
