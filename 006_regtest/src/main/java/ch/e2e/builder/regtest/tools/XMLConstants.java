/*
 * Adds the regression test tag names and fixed attribute values to those inherited from the trace
 * XMLConstants interface, so code implementing this one interface reads both sets by their plain
 * field names.
 */
package ch.e2e.builder.regtest.tools;

public interface XMLConstants extends ch.e2e.builder.trace.tools.XMLConstants {
	// tag names
	static final String XML_call = "call";
	static final String XML_Details = "Details";
	static final String XML_logfile = "logfile";
	static final String XML_operation = "operation";
	static final String XML_property = "property";
	static final String XML_target = "target";
	static final String XML_test = "test";
	static final String XML_testcase = "testcase";
	static final String XML_testcase_folder = "testcase.folder";
	static final String XML_testcases = "testcases";
	static final String XML_include = "include";
	// mandatory attribute values
	static final String ATTRIBUTE_VALUE_TESTCASE_TEST = "testcaseTest";
	static final String ATTRIBUTE_VALUE_TESTCASE_TEST_ACTION = "testcase.test.action";
}
