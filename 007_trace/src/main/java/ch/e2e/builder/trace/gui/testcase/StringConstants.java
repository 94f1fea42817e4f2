/*
 * Collects message keys for the testcase views, each a dotted lowercase string. Grouped keys are
 * built by appending one of the four suffix constants to a shared prefix, so one prefix yields up
 * to four matching keys.
 */
package ch.e2e.builder.trace.gui.testcase;

public interface StringConstants {

    /**
     * Suffixes begin with a dot so that prefix plus suffix forms a dotted key, for example
     * "testcase.not.run" + _TITLE gives "testcase.not.run.title".
     */
    String _INTERNALTITLE = ".internaltitle";
    String _TITLE = ".title";
    String _SUBTITLE = ".subtitle";
    String _MESSAGE = ".message";

    /**
     * Being concatenations of constants, these are compile-time constants like every field here
     * (interface fields are implicitly public static final), so they may be used in switch labels
     * and annotations.
     */
    String ASYNC_ERROR_INTERNALTITLE = "async.error" + _INTERNALTITLE;
    String ASYNC_ERROR_SUBTITLE = "async.error" + _SUBTITLE;
    String ASYNC_ERROR_TITLE = "async.error" + _TITLE;

    /**
     * This group has no title key, only internal title, message and subtitle.
     */
    String FLOW_NOT_INSPECTED_INTERNALTITLE = "flow.not.inspected" + _INTERNALTITLE;
    String FLOW_NOT_INSPECTED_MESSAGE = "flow.not.inspected" + _MESSAGE;
    String FLOW_NOT_INSPECTED_SUBTITLE = "flow.not.inspected" + _SUBTITLE;
    /**
     * Not built from a prefix and suffix, so it is the single word flow rather than a full dotted
     * key.
     */
    String PLACEHOLDER_FLOW = "flow";

    /**
     * Only a subtitle key exists for this prefix, giving
     * "testcase.compiler.trace.flag.not.set.subtitle".
     */
    String TESTCASE_COMPILER_TRACE_FLAG_NOT_SET_SUBTITLE = "testcase.compiler.trace.flag.not.set" + _SUBTITLE;

    /**
     * The only prefix that gets all four suffixes.
     */
    String TESTCASE_NOT_RUN_INTERNALTITLE = "testcase.not.run" + _INTERNALTITLE;
    String TESTCASE_NOT_RUN_TITLE = "testcase.not.run" + _TITLE;
    String TESTCASE_NOT_RUN_SUBTITLE = "testcase.not.run" + _SUBTITLE;
    String TESTCASE_NOT_RUN_MESSAGE = "testcase.not.run" + _MESSAGE;

    String TESTCASE_TRACE_ERROR_INTERNALTITLE = "testcase.trace.error" + _INTERNALTITLE;
    String TESTCASE_TRACE_ERROR_TITLE = "testcase.trace.error" + _TITLE;
    String TESTCASE_TRACE_ERROR_SUBTITLE = "testcase.trace.error" + _SUBTITLE;

    /**
     * Like the compiler trace flag key above, only the subtitle form is defined.
     */
    String TESTCASE_TRACE_NOT_ENABLED_SUBTITLE = "testcase.trace.not.enabled" + _SUBTITLE;

    /**
     * The preferences keys below are written out in full rather than built from the suffixes,
     * though TESTCASE_PREFERENCES_INTERNALTITLE, _SUBTITLE and _TITLE end in the same text the
     * suffixes hold.
     */
    String TESTCASE_PREFERENCES_BORDER_DESCRIPTION = "testcase.preferences.border.description";
    String TESTCASE_PREFERENCES_BORDER_LOCATIONS = "testcase.preferences.border.locations";
    String TESTCASE_PREFERENCES_BORDER_TIMEOUT = "testcase.preferences.border.timeout";

    String TESTCASE_PREFERENCES_BUTTON_ADVANCED = "testcase.preferences.button.advanced";
    String TESTCASE_PREFERENCES_BUTTON_HELP = "testcase.preferences.button.help";
    String TESTCASE_PREFERENCES_BUTTON_INSPECTION_REMOVE = "testcase.preferences.button.inspection.remove";
    String TESTCASE_PREFERENCES_BUTTON_INSPECTION_GOTO = "testcase.preferences.button.inspection.goto";

    String TESTCASE_PREFERENCES_CHECKBOX_ENABLE_TRACE = "testcase.preferences.checkbox.enable.trace";
    String TESTCASE_PREFERENCES_CHECKBOX_INSPECTIONLIST = "testcase.preferences.checkbox.inspectionlist";
    String TESTCASE_PREFERENCES_CHECKBOX_USE_OAUTH2 = "testcase.preferences.checkbox.use.oauth2";


    String TESTCASE_PREFERENCES_INTERNALTITLE = "testcase.preferences.internaltitle";

    String TESTCASE_PREFERENCES_LABEL_INSPECTED_ACTIVITIES = "testcase.preferences.label.inspected.activities";
    String TESTCASE_PREFERENCES_LABEL_INSPECTION_LIST_MISSING = "testcase.preferences.label.inspection.list.missing";
    String TESTCASE_PREFERENCES_LABEL_INSPECTION_SETTINGS = "testcase.preferences.label.inspection.settings";
    String TESTCASE_PREFERENCES_LABEL_OAUTH2_USER = "testcase.preferences.label.oauth2.user";
    String TESTCASE_PREFERENCES_LABEL_OAUTH2_PASSWORD = "testcase.preferences.label.oauth2.password";
    String TESTCASE_PREFERENCES_LABEL_TIMEOUT_UNIT = "testcase.preferences.label.timeout.unit";
    String TESTCASE_PREFERENCES_LABEL_TRACE_MAX_SIZE = "testcase.preferences.label.trace.max.size";
    String TESTCASE_PREFERENCES_LABEL_TRACELEVEL = "testcase.preferences.label.tracelevel";
    String TESTCASE_PREFERENCES_LABEL_TRACE_SETTINGS = "testcase.preferences.label.trace.settings";


    /**
     * Radio keys come in pairs by name: two locations, two parameter-ignore modes and two trace
     * levels.
     */
    String TESTCASE_PREFERENCES_RADIO_LOCATION_WSDL = "testcase.preferences.radio.location.wsdl";
    String TESTCASE_PREFERENCES_RADIO_LOCATION_CUSTOM = "testcase.preferences.radio.location.custom";
    String TESTCASE_PREFERENCES_RADIO_IGNORE_ALL_PARAMETER = "testcase.preferences.radio.ignore.all.parameter";
    String TESTCASE_PREFERENCES_RADIO_IGNORE_COMPLEX_PARAMETER = "testcase.preferences.radio.ignore.complex.parameter";
    String TESTCASE_PREFERENCES_RADIO_TRACE_FULL = "testcase.preferences.radio.trace.full";
    String TESTCASE_PREFERENCES_RADIO_TRACE_MODERATE = "testcase.preferences.radio.trace.moderate";

    String TESTCASE_PREFERENCES_SUBTITLE = "testcase.preferences.subtitle";
    String TESTCASE_PREFERENCES_TAB_MOCK_BACKENDS = "testcase.preferences.tab.mock.backends";
    String TESTCASE_PREFERENCES_TAB_GENERAL = "testcase.preferences.tab.general";
    String TESTCASE_PREFERENCES_TAB_HTTP_HEADER = "testcase.preferences.tab.http.header";
    String TESTCASE_PREFERENCES_TAB_TRACE = "testcase.preferences.tab.trace";
    String TESTCASE_PREFERENCES_TITLE = "testcase.preferences.title";
    /**
     * HTTP header button keys sit under testcase.preferences.http.header rather than the
     * testcase.preferences.button prefix used for the other buttons.
     */
    String TESTCASE_PREFERENCES_HTTP_HEADER_BUTTON_ADD = "testcase.preferences.http.header.button.add";
    String TESTCASE_PREFERENCES_HTTP_HEADER_BUTTON_REMOVE = "testcase.preferences.http.header.button.remove";
    String TESTCASE_PREFERENCES_HTTP_HEADER_BUTTON_MODIFY = "testcase.preferences.http.header.button.modify";

}
