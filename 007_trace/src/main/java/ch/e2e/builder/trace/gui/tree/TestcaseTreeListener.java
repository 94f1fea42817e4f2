/*
 * Callbacks the testcase tree popup menus invoke, one per menu action, each receiving a
 * TestcaseTreeEvent. copyTestcase serves Duplicate and both Paste items, which differ in whether
 * the event holds a folder.
 */
package ch.e2e.builder.trace.gui.tree;

public interface TestcaseTreeListener {

	public void clearTestcase(TestcaseTreeEvent event);
	
	public void createTestcase(TestcaseTreeEvent event);
	
	public void copyTestcase(TestcaseTreeEvent event);
	
	public void deleteTestcase(TestcaseTreeEvent event);
	
	public void exportTestcase(TestcaseTreeEvent event);
	
	public void editPreferences(TestcaseTreeEvent event);
	
	public void mockBackendsManually(TestcaseTreeEvent event);
	
	public void mockBackends(TestcaseTreeEvent event);
	
	public void renameTestcase(TestcaseTreeEvent event);
	
	public void runTestcase(TestcaseTreeEvent event);
	
}
