/*
 * String keys passed as the first argument of ComponentFactory.createMenuItem, together with the
 * module, to build the tree's popup menu items. Each value follows the form
 * tree.node.popup.menu.action, except TESTCASE_INPUT_PATTERN. Interface fields are implicitly
 * public static final, so any implementing type can use these names unqualified.
 */
package ch.e2e.builder.trace.gui.tree;

public interface StringConstants {

	/**
	 * Keys for the asynchronous testcase folder menu; the ones naming a configuration follow in
	 * the group after the host folder keys.
	 */
	public static final String ASYNC_TESTCASE_FOLDER_POPUP_MENU_LOAD = "tree.async.testcase.folder.popup.menu.load";
	public static final String ASYNC_TESTCASE_FOLDER_POPUP_MENU_CLEAR = "tree.async.testcase.folder.popup.menu.clear";
	
	public static final String ASYNC_HOST_FOLDER_POPUP_MENU_GET_CONFIGURATIONS = "tree.async.host.folder.popup.menu.get.configurations";
	public static final String ASYNC_HOST_FOLDER_POPUP_MENU_RESET = "tree.async.host.folder.popup.menu.reset";
	
	public static final String ASYNC_TESTCASE_FOLDER_POPUP_MENU_GET_CONFIGURATION = "tree.async.testcase.folder.popup.menu.get.configuration";
	public static final String ASYNC_TESTCASE_FOLDER_POPUP_MENU_DELETE_CONFIGURATION = "tree.async.testcase.folder.popup.menu.delete.configuration";
	public static final String ASYNC_TESTCASE_FOLDER_POPUP_MENU_SET_CONFIGURATION = "tree.async.testcase.folder.popup.menu.set.configuration";

	public static final String IDENTIFIER_POPUP_MENU_GET_TRACE = "tree.identifier.popup.menu.get.trace";
	public static final String ASYNC_TESTCASE_FOLDER_POPUP_MENU_GET_IDENTIFIERS = "tree.async.testcase.folder.popup.menu.get.identifiers";

	public static final String ERROR_POPUP_MENU_DETAILS = "tree.error.popup.menu.details";
	public static final String ASYNC_FOLDER_POPUP_MENU_DELETE = "tree.async.folder.popup.menu.delete";

	public static final String INSPECTION_POPUP_MENU_ADD = "tree.inspection.popup.menu.add";

	/**
	 * Used by OperationPopupMenu for its Create and Paste items.
	 */
	public static final String OPERATION_POPUP_MENU_CREATE = "tree.operation.popup.menu.create";
	public static final String OPERATION_POPUP_MENU_PASTE = "tree.operation.popup.menu.paste";

	/**
	 * The only constant here without the tree. prefix and without a popup menu segment.
	 */
	public static final String TESTCASE_INPUT_PATTERN = "testcase.input.pattern";

	/**
	 * Used by TestcasePopupMenu; the two mock keys build its mock items, and the manual one is
	 * also used by AdapterPopupMenu.
	 */
	public static final String TESTCASE_POPUP_MENU_RUN = "tree.testcase.popup.menu.run";
	public static final String TESTCASE_POPUP_MENU_CLEAR = "tree.testcase.popup.menu.clear";
	public static final String TESTCASE_POPUP_MENU_EXPORT = "tree.testcase.popup.menu.export";
	/**
	 * These values differ from OPERATION_POPUP_MENU_PASTE, so the testcase Paste item and the
	 * operation Paste item are built from different keys.
	 */
	public static final String TESTCASE_POPUP_MENU_COPY = "tree.testcase.popup.menu.copy";
	public static final String TESTCASE_POPUP_MENU_PASTE = "tree.testcase.popup.menu.paste";
	public static final String TESTCASE_POPUP_MENU_DUPLICATE = "tree.testcase.popup.menu.duplicate";
	public static final String TESTCASE_POPUP_MENU_RENAME = "tree.testcase.popup.menu.rename";
	public static final String TESTCASE_POPUP_MENU_DELETE = "tree.testcase.popup.menu.delete";
	public static final String TESTCASE_POPUP_MENU_PROPERTIES = "tree.testcase.popup.menu.properties";
	public static final String TESTCASE_POPUP_MENU_MOCK_BACKENDS_MANUALLY = "tree.testcase.popup.menu.mock.backends.manually";
	public static final String TESTCASE_POPUP_MENU_MOCK_BACKENDS = "tree.testcase.popup.menu.mock.backends";

	/**
	 * Used by WsdlPopupMenu for its Rename and Delete items.
	 */
	public static final String WSDL_POPUP_MENU_DELETE = "tree.wsdl.popup.menu.delete";
	public static final String WSDL_POPUP_MENU_RENAME = "tree.wsdl.popup.menu.rename";

	
}
