/*
 * Swing tree model with one Testable as its root, either loaded from a test suite file through the
 * template factory or set directly; every change ends in reload, which fires root-changed and
 * structure-changed events. getType maps node classes to numbers, and getDefaultTypes pairs those
 * numbers with property keys. The one popup menu is built in the constructor and offered only when
 * the root alone is selected.
 */
package ch.e2e.builder.regtest.model;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.regtest.testsuite.TestSuiteRoot;
import ch.e2e.builder.regtest.testsuite.Testcase;
import ch.e2e.builder.regtest.testsuite.TreeTestSuite;
import ch.e2e.resource.Properties;
import ch.e2e.swing.model.AbstractTreeModel;
import ch.e2e.test.E2ETestSuiteTemplateFactory;
import ch.e2e.test.ErrorDetail;
import ch.e2e.test.ErrorElement;
import ch.e2e.test.OptionContainer;
import ch.e2e.test.TestLogfile;
import ch.e2e.test.TestSuiteProperty;
import ch.e2e.test.Testable;
import ch.e2e.test.XMLDiffErrorDetail;

import java.io.File;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

import junit.framework.AssertionFailedError;

public class TestSuiteTreeModel extends AbstractTreeModel {

	private final E2EBuilderModule module;
	private Testable root;
	private RunPopupMenu runMenu;

public TestSuiteTreeModel(E2EBuilderModule module){
	super(new Properties("ch.e2e.builder.regtest.properties.tree"));
	this.module = module;
	// Runs last, after the module is stored; runMenu stays null until this call returns.
	this.createPopupMenus(module);
}

public E2EBuilderModule getModule(){
	return this.module;
}

public void setRoot(File root){
	
	// && binds before ||, so this loads when there is no root yet and a file is given, or when the
	// current root is a TreeTestSuite from another file; the same file, or a root that is not a
	// TreeTestSuite, leaves the model untouched.
	if(this.root == null && root != null || this.root != null && this.root instanceof TreeTestSuite && !((TreeTestSuite)this.root).getTestSuiteFile().equals(root))
	{
		try{
			// If loading the template fails, the root is cleared, and reload below still fires the
			// change events.
			this.root = new TestSuiteRoot(E2ETestSuiteTemplateFactory.getInstance().getTemplate(root, false));
		}
		catch(Exception e){
			e.printStackTrace();
			this.root = null;
		}
		this.reload();
	}
}

/**
 * Replaces the root without any comparison, null included, and always reloads.
 */
public void setRoot(Testable test){
	this.root = test;
	this.reload();
}

@Override
public Object getRoot(){
	return this.root;
}

@Override
public void valueForPathChanged(TreePath path, Object newValue) {
	
	
}

public String getTypeString(int type){
	return null;
}

/**
 * Errors are checked before the run flag, so a Testcase of type 10 with errors gives 12, one that
 * ran without errors gives 11, and one never run stays 10; library testcases start at 13 and
 * become 14 or 15.
 */
@Override
public int getType(Object value){
	int result;
	
	if(value instanceof TestLogfile){
		result = 20;
	}
	else if(value instanceof ErrorElement){
		// assertion failures and other errors are shown with different types
		result = ((ErrorElement)value).getClassname().equals(AssertionFailedError.class.getName()) ? -10 : -11;
	} 
	else if(value instanceof OptionContainer){
		result = 600;
	}
	else if(value instanceof Testcase){
		result = ((Testcase)value).getType();
		if(((Testcase)value).getErrors().size() > 0){
			result += 2;
		} 
		else if(((Testcase)value).isRun())
		{
			result+=1;
		}
	}
	else if(value instanceof TestSuiteProperty)
	{
		result = -501;
	}
	else{
		result = super.getType(value);
	}
	
	return result;
}

/**
 * The +1 and +2 offsets added in getType land on the no.errors and errors keys of each testcase
 * base type.
 */
public Object[][] getDefaultTypes(){
	return new Object[][]{
									{ 0, "regtest.root"},
									{ 1, "regtest.testsuite"},
									{ 2, "regtest.testsuite.in.library"},
									{ 5, "regtest.library"},
									{ 10, "regtest.testcase"},
									{ 11, "regtest.testcase.no.errors"},
									{ 12, "regtest.testcase.errors"},
									{ 13, "regtest.testcase.in.library"},
									{ 14, "regtest.testcase.in.library.no.errors"},
									{ 15, "regtest.testcase.in.library.errors"},
									{ 20, "regtest.logfile"},
									{ -10, "regtest.failure"},
									{ -11, "regtest.error"},
									{ 500, "regtest.testsuite.options"},
									{ 600, "regtest.option.container"},
									{ ErrorDetail.TYPE_ERROR_DETAIL, "error.detail"},
									{ XMLDiffErrorDetail.TYPE_XML_DIFF_ERROR_DETAIL, "error.xml.diff.detail"},
									{ -500, "regtest.testsuite.properties"},
									{ -501, "regtest.testsuite.properties.property"}
			};
}

public JPopupMenu getPopupMenu(TreePath[] paths){
	JPopupMenu result = null;
	
	// A multiple selection or any node other than the root gives null; the shared runMenu is
	// pointed at the root each time before it is returned.
	if(paths != null && paths.length == 1 && paths[0].getLastPathComponent().equals(this.root)){
		this.runMenu.setTest(this.root);
		result = this.runMenu;
	}
	return result;
}

public RunPopupMenu getRunMenu(){
	return this.runMenu;
}

public void reload(){
	
	try{
		this.fireRootChanged();
		// TreePath rejects a null element, so an empty string is used when there is no root;
		// exceptions thrown while firing are printed and dropped.
		this.fireTreeStructureChanged(new TreePath(this.root == null ? "" : this.root));
	}
	catch(Exception e){
		e.printStackTrace();
	}
}
	
@Override
public void fireTreeNodesChanged(TreePath treePath, int[] childIndices, Object[] childs) {
  super.fireTreeNodesChanged(treePath, childIndices, childs);
}
  
@Override
public void fireTreeNodesRemoved(TreePath treePath, int[] childIndices, Object[] childs) {
  super.fireTreeNodesRemoved(treePath, childIndices, childs);
}
  
@Override
public void fireTreeStructureChanged(TreePath treePath) {
  super.fireTreeStructureChanged(treePath);
}

protected void createPopupMenus(E2EBuilderModule module){

	// Called from the constructor, so an override runs before the subclass's own field
	// initialisers.
	this.runMenu = new RunPopupMenu(module);
}
	
}
