package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.regtest.event.LibraryChangedEvent;
import ch.e2e.builder.regtest.event.LibraryObserver;
import ch.e2e.builder.regtest.model.TreePathElement;
import ch.e2e.test.E2ETestSuiteTemplate;
import ch.e2e.test.Testable;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Suite nested inside a library: isLibrary is false and isInLibrary is true. Its events are passed
 * on to the owning top-level Library.
 */
public class LibraryChildSuite extends Library{

  /**
   * The owning library. When null is passed in, the constructors look it up with
   * findParentLibrary.
   */
  final private Library parent;
  
  /**
  * Creates a LibraryChildSuite
  * @param newName The name of the test suite
  * @param parent The parent test suite
  */
  LibraryChildSuite(String newName, Library parent){
  	this(newName, parent, parent);
  }
  
  /**
  * Creates a LibraryChildSuite
  * @param newName The name of the test suite
  * @param parent The parent test suite
  * @param library The parent library
  */
  LibraryChildSuite(String newName, Library parent, Library library){
  	super(newName, false);
  	this.parent = library  == null ? findParentLibrary() : library;
    this.setParent(parent);
    this.setInLibrary(true);
  }
  
  
  LibraryChildSuite(ImportTestcaseContainer testcaseContainer, File testSuiteFile, Library parent, TreeTestSuite parentSuite) throws Exception{
      super(testcaseContainer, testSuiteFile, parentSuite);
      this.parent = parent  == null ? findParentLibrary() : parent;
      this.setInLibrary(true);
  }
  
  /**
  * Creates a LibraryChildSuite
  * @param template The test suite template
  * @param parent The parent library
  * @param parentSuite The parent test suite
  * @throws Exception
  */
  LibraryChildSuite(E2ETestSuiteTemplate template, Library parent, TreeTestSuite parentSuite) throws Exception{
      super(template, parentSuite, true);
      this.parent = parent == null ? findParentLibrary() : parent;
  }
  
  /**
  * LibraryChildSuite
  * @param document The test suite document
  * @param testSuiteFile The test suite file
  * @param parent The parent library
  * @param parentSuite The parent test suite
  * @throws Exception 
  */
  public LibraryChildSuite(Document document, File testSuiteFile, Library parent, TreeTestSuite parentSuite) throws Exception{
      super(document, testSuiteFile, parentSuite, true);
      this.parent = parent  == null ? findParentLibrary() : parent;
      this.getProperties().put("library.output.folder", this.createLibraryOutputPath());
  }
  
  /**
   * Walks tree parents up to the first Library that is not a LibraryChildSuite, and returns null
   * if there is none. It uses getTreeParent, while findParentLibrary uses getParent.
   */
  @Override
  public Library getLibrary(){
  
    Library result = null;
    Object parent = this.getTreeParent();
    
    while(parent instanceof TreePathElement){
      if(!(parent instanceof LibraryChildSuite) && parent instanceof Library){
        result = (Library)parent;
        break;
      }
      
      parent = ((TreePathElement)parent).getTreeParent();
    }
    
    return result;
  }
  
  @Override
  public LibraryChildSuite createChildSuite(String name){
    // The new suite's parent is this suite, and its library is the one that owns this suite.
    return new LibraryChildSuite(name, this, this.parent);
  }
  
 
  @Override
  public LibraryChildSuite createTestSuite(E2ETestSuiteTemplate template, boolean inLibrary) throws Exception{
      return new LibraryChildSuite(template, this.parent, this);
  }
  
  @Override
  protected LibraryChildSuite createTestSuite(ImportTestcaseContainer testcaseContainer, File testSuiteFile) throws Exception{
      return new LibraryChildSuite(testcaseContainer, testSuiteFile, this.parent, this);
  }
  
  
  @Override
  protected void fireLibraryChanged(TreeTestSuite changedTestSuite){
    // The event is raised by the owning library, so it names that library. With no owner, nothing
    // is fired.
    Library parent = this.findParentLibrary();
    
    if(parent != null)
      parent.fireLibraryChanged(changedTestSuite);
  }
  
  /**
   * Returns the stored library if it is set. Otherwise it climbs getParent, taking a child suite's
   * library or the first plain Library.
   */
  private Library findParentLibrary(){
    Library parent = this.parent;
    
    Testable parentSuite = this.getParent();
   
    while(parent == null && parentSuite != null){
      if(parentSuite instanceof LibraryChildSuite && ((LibraryChildSuite)parentSuite).getLibrary() != null)
        parent = ((LibraryChildSuite)parentSuite).getLibrary();
      else if(!(parentSuite instanceof LibraryChildSuite) && parentSuite instanceof Library)
        parent = (Library)parentSuite;
      else
        parentSuite = parentSuite.getParent();
    }
    
    return parent;
  }
  
  @Override
  public void fireRenameEvent(LibraryChangedEvent renameEvent){
    Library library = this.findParentLibrary();
    LibraryChangedEvent event = new LibraryChangedEvent(this, library);
    // The last segment is swapped for the old id: "lib/a/new" with old id "old" gives "lib/a/old".
    // A path with no '/' is kept as it is.
    String path = this.getPath().replace("libraries/", "");
    // replace the last path segment with the old name
    int index = path.lastIndexOf('/');
    if(index != -1){
      path = path.substring(0, index+1) +  renameEvent.getOldId();
    }
    event.setTestPath(path);
    super.fireRenameEvent(event);
  }
  
  
  @Override
  protected void fireTestRemovedEvent(LibraryChangedEvent event){
    // The library Library.deleteTestcase put on the event is replaced by the owning library, when
    // one is found.
    Library parent = this.findParentLibrary();
    
    if(parent != null)
      event.setLibrary(parent);
      
    LibraryObserver.getInstance().testRemoved(event);
  }
  
  @Override
  public TreeTestSuite createNewTestSuite(String name){
    // The new suite's parent is this suite, and its library is the one that owns this suite,
    // as in createChildSuite.
    return new LibraryChildSuite(name, this, this.parent);
  }
  
  
  @Override
  public boolean isLibrary(){
    return false;
  }
  
  @Override
  public boolean isInLibrary(){
    return true;
  }
  
  

}
