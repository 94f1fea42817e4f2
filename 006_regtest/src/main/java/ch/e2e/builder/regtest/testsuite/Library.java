/*
 * Top-level library test suite, stored as library.xml in its own folder under the libraries
 * folder. Each operation that changes its content calls the inherited version and then reports to
 * the LibraryObserver singleton with the suite path minus its libraries/ part; renames and
 * testcase deletions use their own events. Suites created inside it are LibraryChildSuite objects
 * that keep this library as their owner, and createPath prefixes every path with libraries/.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.regtest.event.LibraryChangedEvent;
import ch.e2e.builder.regtest.event.LibraryObserver;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.test.E2ETestSuite;
import ch.e2e.test.E2ETestSuiteTemplate;
import ch.e2e.test.OptionContainer;
import ch.e2e.test.Testable;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;

public class Library extends TreeTestSuite implements Comparable<Library>{
  
  /**
   * Writes a new document at once, so LibrariesRoot.reload must have set the libraries folder; a
   * name "Core" gives the file Core/library.xml inside that folder.
   */
  public Library(String name, LibrariesRoot libraries) throws Exception{
    super(name, true);
    this.setTreeParent(libraries);
    // New libraries record the current project folder name in their properties.
    this.getProperties().put("project.folder", E2EBuilderProject.getProjectFolderName());
    File testSuiteFile = new File(LibrariesRoot.getLibrariesFolder(), name);
    testSuiteFile = new File(testSuiteFile, "library.xml");
    this.setTestSuiteFile(testSuiteFile);
    this.serializeTestSuiteDocument(this.createTestSuiteDocument(name), testSuiteFile);
  }
  
  public Library(Document document, File testSuiteFile) throws Exception{
    super(document, testSuiteFile);
    // These public constructors also set library.output.folder.
    this.getProperties().put("project.folder", E2EBuilderProject.getProjectFolderName());
    this.getProperties().put("library.output.folder", this.createLibraryOutputPath());
  }
  
  public Library(E2ETestSuiteTemplate template, E2ETestSuite parent, boolean inLibrary) throws Exception{
    super(template, parent, inLibrary);
    this.getProperties().put("project.folder", E2EBuilderProject.getProjectFolderName());
    this.getProperties().put("library.output.folder", this.createLibraryOutputPath());
  }
  
  /**
   * Sets neither project.folder nor library.output.folder; the LibraryChildSuite document
   * constructor adds the output folder itself.
   */
  protected Library(Document document, File testSuiteFile, E2ETestSuite parent, boolean inLibrary) throws Exception{
      super(document, testSuiteFile, parent, inLibrary);
  }

  /**
   * Builds only the in-memory suite with no file or properties, for LibraryChildSuite.
   */
  Library(String name, boolean library){
    super(name, library);
  }


  Library(ImportTestcaseContainer testcaseContainer, File testSuiteFile, TreeTestSuite parent) throws Exception{
    super(testcaseContainer, testSuiteFile, parent);
  }
  
  
  /**
   * A top-level library is its own library.
   */
  public Library getLibrary(){
    return this;
  }
  
  /**
  * 
  * @return Returns true it this test suite is a library
  */
  @Override
  public boolean isLibrary(){
    return true;
  }
  
  /**
  * 
  * @return Returns true it this test suite is in a library false if not
  */
  @Override
  public boolean isInLibrary(){
    return false;
  }
  
  public LibraryChildSuite createChildSuite(String name){
    return new LibraryChildSuite(name, this);
  }
  
  @Override
  public void insertTestcase(Testcase testcase, int testIndex) throws Exception{
    // Each override below applies the inherited change first, so the event reports the state after
    // the change.
    super.insertTestcase(testcase, testIndex);
    this.fireLibraryChanged(this);
  }
  
  
  @Override
  public void importTestcase(TraceTestcase traceTestcase, int indices, boolean overrideReferenceData) throws Exception{
    super.importTestcase(traceTestcase, indices, overrideReferenceData);
    this.fireLibraryChanged(this);
  
  }
  
  @Override
  public void removeTestcase(Testcase test){
    super.removeTestcase(test);
    this.fireLibraryChanged(this);
  }
  
  @Override
  public void move(Testable test, int index){
    super.move(test, index);
    this.fireLibraryChanged(this);
  }
  
  @Override
  public TreeTestSuite createNewTestsuite(String name, int insertionIndex) throws Exception{
    TreeTestSuite result = super.createNewTestsuite(name, insertionIndex);
    this.fireLibraryChanged(this);
    return result;
    
  }
  
  @Override
  protected TreeTestSuite createNewTestSuite(String name){
    // These factory hooks make suites created or imported here LibraryChildSuite objects owned by
    // this library.
    return new LibraryChildSuite(name, this);
  
  }
  
  @Override
  protected TreeTestSuite createTestSuite(ImportTestcaseContainer testcaseContainer, File testSuiteFile) throws Exception{
    return new LibraryChildSuite(testcaseContainer, testSuiteFile, this, this);
  }
  
  @Override
  public void insertTestSuite(TreeTestSuite testSuite, int insertionIndex) throws Exception{
    super.insertTestSuite(testSuite, insertionIndex);
    this.fireLibraryChanged(this);
  }
  
  @Override
  public void removeTestSuite(TreeTestSuite test){
    super.removeTestSuite(test);
    this.fireLibraryChanged(this);
  }
  
  @Override
  public TreeTestSuite importTestSuite(ImportTestcaseContainer testcaseContainer, int insertIndex, boolean overrideReferenceData) throws Exception{
    TreeTestSuite result = super.importTestSuite(testcaseContainer, insertIndex, overrideReferenceData);
    this.fireLibraryChanged(this);
    return result;
  }
  
  @Override
  public boolean rename(String newName){
    // The event is created and given the old id before super.rename changes it, and is fired only
    // when the rename succeeds.
    LibraryChangedEvent event = new LibraryChangedEvent(this, this);
    event.setOldId(this.getId());
    boolean result = super.rename(newName);
    if(result){
      this.fireRenameEvent(event);
    }
    return result;
  }
  
  @Override
  public void persist(Testcase testcase, String oldName){
    super.persist(testcase, oldName);
    this.fireLibraryChanged(this);
  }
  
  @Override
  public void persistOptions(OptionContainer options) throws Exception{
    super.persistOptions(options);
    this.fireLibraryChanged(this);
  }
  
  @Override
  public void removeOptions(OptionContainer options) throws Exception{
    super.removeOptions(options);
    this.fireLibraryChanged(this);
  }
  
  @Override
  public void persist() throws TransformerException, IOException, XPathExpressionException{
    super.persist();
    this.fireLibraryChanged(this);
  }
  
  
  /**
   * Saves like persist but skips fireLibraryChanged.
   */
  public void persistNoNotification() throws TransformerException, IOException, XPathExpressionException{
    super.persist();
  }
  
  @Override
  public void deleteTestcase(Testcase test){
    super.deleteTestcase(test);
    LibraryChangedEvent event = new LibraryChangedEvent(this, this);
    // Testcase deletion sends a test-removed event instead of a library change; 10 is the length
    // of "libraries/", so "libraries/Core/Login" becomes "Core/Login".
    String testPath = test.getFullQualifiedName();
    if(testPath.startsWith("libraries/"))
    	testPath = testPath.substring(10);
    event.setTestPath(testPath);
    this.fireTestRemovedEvent(event);
  }
  
  @Override
  public void deleteTestSuite(TreeTestSuite test){
    super.deleteTestSuite(test);
    this.fireLibraryChanged(this);
  }

  public void delete(){
    try{
    // A directory that cannot be deleted is only reported; the testcases are still cleaned up and
    // the change still announced.
    FileUtilities.deleteDirectory(this.getTestSuiteFile().getParentFile());
    }
    catch(FilesNotDeletedException e){
      System.err.print("Unable to delete directory '" + this.getTestSuiteFile().getParentFile() + "'.");
    }
    this.deleteInternal(this);
    this.fireLibraryChanged(this);
  }

  /**
   * Walks nested suites depth-first and removes reference data and source of every testcase that
   * has a test.
   */
  private void deleteInternal(TreeTestSuite testSuite){
    for(Testable testable : testSuite.getTestcases()){
        if(testable instanceof TreeTestSuite){
            this.deleteInternal((TreeTestSuite)testable);
        }
        else if(testable instanceof Testcase){
            if(((Testcase)testable).getTest() != null){
                ((Testcase)testable).getTest().removeReferenceAndSource();
            }
        }
    }
  }
  
  protected void fireRenameEvent(LibraryChangedEvent event){
    LibraryObserver.getInstance().nameChanged(event);
  }
  
  protected void fireTestRemovedEvent(LibraryChangedEvent event){
    LibraryObserver.getInstance().testRemoved(event);
  }
  
  
  @Override
  public LibraryChildSuite createTestSuite(E2ETestSuiteTemplate template, boolean inLibrary) throws Exception{
    // Template-loaded children are LibraryChildSuite objects with this library as both owning
    // library and parent suite.
    return new LibraryChildSuite(template, this, this);
  }
  
  /**
  * Fires a library changed event
  * @param changedTestSuite The changed test suite
  */
  protected void fireLibraryChanged(TreeTestSuite changedTestSuite){
    LibraryChangedEvent event = new LibraryChangedEvent(this, this);
    
    String testPath = changedTestSuite.getPath();
    // replace removes each occurrence of "libraries/", so "libraries/Core/Sub" becomes "Core/Sub".
    testPath = testPath.replace("libraries/", "");

    event.setTestPath(testPath);
    
    LibraryObserver.getInstance().libraryChanged(event);
  }
  
  @Override
  protected String createPath(){
    String path = super.createPath();
    // A suite path "Core" becomes "libraries/Core"; fireLibraryChanged and deleteTestcase strip
    // this prefix again for their events.
    path = "libraries/" + path;
    return path;
  }
  
  @Override
  public int compareTo(Library o){
    // Case-insensitive, so "core" and "Core" compare equal and the TreeSet in LibrariesRoot keeps
    // only one of them.
    return this.getName().compareToIgnoreCase(o.getName());
  }

}
