/*
 * Holds translation keys and placeholder names for the testcase tree's executers and dialogs. The
 * entries that start with an underscore are suffixes, and COPY, CREATE, EXPORT and RENAME are the
 * middle parts. TestcaseExecuter composes keys as "testcase." + key + suffix. For example, key
 * "rename" with ".name.title" gives "testcase.rename.name.title". The remaining entries are
 * complete keys.
 */
package ch.e2e.builder.trace.tree;

/**
 * String constants for internal usage.
 * 
 */
public interface StringConstants {
	/**
	 * Suffixes for the dialog shown when the chosen name already exists in the target folder.
	 */
	String _ERROR_EXISTS_INTERNALTITLE = ".error.exists.internaltitle";
	String _ERROR_EXISTS_MESSAGE = ".error.exists.message";
	String _ERROR_EXISTS_SUBTITLE = ".error.exists.subtitle";
	String _ERROR_EXISTS_TITLE = ".error.exists.title";
	/**
	 * Suffixes for the dialog that asks for the testcase name.
	 */
	String _NAME_INTERNALTITLE = ".name.internaltitle";
	String _NAME_MESSAGE = ".name.message";
	String _NAME_SUBTITLE = ".name.subtitle";
	String _NAME_TITLE = ".name.title";
	/**
	 * Executer keys; RENAME also makes TestcaseExecuter prefill the current name and accept
	 * keeping it.
	 */
	String COPY = "copy";
	String CREATE = "create";
	String EXPORT = "export";

	String ASYNC_FOLDER_DELETE_QUESTION_MESSAGE = "async.folder.delete.question.message";
	String ASYNC_FOLDER_DELETE_QUESTION_SUBTITLE = "async.folder.delete.question.subtitle";
	String ASYNC_FOLDER_DELETE_QUESTION_TITLE = "async.folder.delete.question.title";
	String ASYNC_TESTCASE_FOLDER_CLEAR_QUESTION_MESSAGE = "async.testcase.folder.clear.question.message";
	String ASYNC_TESTCASE_FOLDER_CLEAR_QUESTION_SUBTITLE = "async.testcase.folder.clear.question.subtitle";
	String ASYNC_TESTCASE_FOLDER_CLEAR_QUESTION_TITLE = "async.testcase.folder.clear.question.title";
	/**
	 * Placeholder names are plain words without dots, unlike the dotted translation keys around
	 * them.
	 */
	String PLACEHOLDER_CLASS = "class";
	String PLACEHOLDER_ASYNC = "async";
	String PLACEHOLDER_TESTCASE = "testcase";
	String PLACEHOLDER_WSDL = "wsdl";
	String RENAME = "rename";
	/**
	 * The prefix with its trailing dot, so TESTCASE_ + EXPORT + _NAME_MESSAGE yields
	 * "testcase.export.name.message".
	 */
	String TESTCASE_ = "testcase.";
	String TESTCASE_DELETE_QUESTION_MESSAGE = "testcase.delete.question.message";
	String TESTCASE_DELETE_QUESTION_SUBTITLE = "testcase.delete.question.subtitle";
	String TESTCASE_DELETE_QUESTION_TITLE = "testcase.delete.question.title";
	String TESTCASE_INPUT_PATTERN = "testcase.input.pattern";
	String WSDL_DELETE_QUESTION_MESSAGE = "wsdl.delete.question.message";
	String WSDL_DELETE_QUESTION_SUBTITLE = "wsdl.delete.question.subtitle";
	String WSDL_DELETE_QUESTION_TITLE = "wsdl.delete.question.title";
	String WSDL_INPUT_PATTERN = "wsdl.input.pattern";
	String WSDL_RENAME_ERROR_INTERNALTITLE = "wsdl.rename.error.internaltitle";
	String WSDL_RENAME_ERROR_MESSAGE = "wsdl.rename.error.message";
	String WSDL_RENAME_ERROR_SUBTITLE = "wsdl.rename.error.subtitle";
	String WSDL_RENAME_ERROR_EXISTS_INTERNALTITLE = "wsdl.rename.error.exists.internaltitle";
	String WSDL_RENAME_ERROR_EXISTS_MESSAGE = "wsdl.rename.error.exists.message";
	String WSDL_RENAME_ERROR_EXISTS_SUBTITLE = "wsdl.rename.error.exists.subtitle";
	String WSDL_RENAME_ERROR_EXISTS_TITLE = "wsdl.rename.error.exists.title";
	String WSDL_RENAME_NAME_INTERNALTITLE = "wsdl.rename.name.internaltitle";
	String WSDL_RENAME_NAME_MESSAGE = "wsdl.rename.name.message";
	String WSDL_RENAME_NAME_SUBTITLE = "wsdl.rename.name.subtitle";
	String WSDL_RENAME_NAME_TITLE = "wsdl.rename.name.title";
	/**
	 * Complete keys under the "asynchronous.trace." prefix; the constant names keep their own
	 * spelling.
	 */
	String ASYNCRONOUS_TRACE_RESET = "asynchronous.trace.reset";
	String ASYNCRONOUS_TRACE_GET_IDENTIFIERS = "asynchronous.trace.get.identifiers";
	String ASYNCRONOUS_TRACE_GET_CONFIGURATIONS = "asynchronous.trace.get.configurations";
	String ASYNCRONOUS_TRACE_SET_CONFIGURATION = "asynchronous.trace.set.configuration";
	String ASYNCRONOUS_TRACE_DELETE_CONFIGURATION = "asynchronous.trace.delete.configuration";
	String ASYNCRONOUS_TRACE_GET_TRACE = "asynchronous.trace.get.trace";

	String PLACEHOLDER_TYPE = "type";
	String PLACEHOLDER_IDENTIFIER = "identifier";
	String PLACEHOLDER_TRACE_LEVEL = "traceLevel";
	String PLACEHOLDER_MAX_SIZE = "maxSize";
}
