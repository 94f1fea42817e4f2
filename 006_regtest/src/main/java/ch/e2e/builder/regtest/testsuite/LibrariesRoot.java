/*
 * Top node of the library tree: a list of library suites found by scanning the libraries folder
 * under a project root folder. setRootFolder only stores the folder; reload clears the list, sets
 * the shared static libraries folder and rebuilds the list in sorted order. Every library added
 * gets this object as its tree parent.
 */
package ch.e2e.builder.regtest.testsuite;

import ch.e2e.builder.base.io.E2EFileFilter;
import ch.e2e.builder.regtest.model.TreePathElement;
import ch.e2e.io.FileUtilities;
import ch.e2e.test.E2ETestSuiteTemplate;
import ch.e2e.test.E2ETestSuiteTemplateFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

public class LibrariesRoot extends ArrayList<TreeTestSuite> implements TreePathElement{

/**
 * Static and set only by reload, so it is null until a reload has run; the Library name
 * constructor reads it to place new files.
 */
private static File librariesFolder;

private File rootFolder;
private LibrariesFileFilter librariesFileFilter = new LibrariesFileFilter();

  public LibrariesRoot() {
    super();
  }

  public static File getLibrariesFolder(){
    return LibrariesRoot.librariesFolder;
  }

  public File getRootFolder(){
    return this.rootFolder;
  }

  public void setRootFolder(File rootFolder){
    // A null folder is ignored, and nothing is reloaded here.
    if(rootFolder != null && (this.rootFolder == null || !this.rootFolder.equals(rootFolder))){
      this.rootFolder = rootFolder;
    }
  }

  public void reload(){
    this.clear();
    LibrariesRoot.librariesFolder = new File(this.rootFolder, "regressiontest/testsuite/libraries");
    File[] libraryFiles = FileUtilities.getFileList(LibrariesRoot.librariesFolder, this.librariesFileFilter);
    // The TreeSet orders by the suites' natural ordering and keeps only one of any suites that
    // compare equal.
    TreeSet<TreeTestSuite> sortedSet = new TreeSet<TreeTestSuite>();
    // Each accepted folder holds a library.xml; templates that are not libraries are skipped, and
    // a failing folder is printed without stopping the scan.
    for(File libraryFile : libraryFiles){
      try{
        libraryFile = new File(libraryFile, "library.xml");
        E2ETestSuiteTemplate template = E2ETestSuiteTemplateFactory.getInstance().getTemplate(libraryFile, false);
        
        if(template.isLibrary()){
          Library library = new Library(template, null, false);
          library.setTreeParent(this);
          sortedSet.add(library);
        }
      }
      catch(Exception e){
        e.printStackTrace();
      }
    }
    this.addAll(sortedSet);
  }

  public Object getChild(int index) {
    return this.get(index);
  }

  public int getChildCount() {
    return this.size();
  }

  public int getIndexOfChild(Object child) {
    return this.indexOf(child);
  }

  @Override
  public boolean isLeaf() {
    return this.size() == 0;
  }

  public int getType() {
    return 0;
  }

  @Override
  public Object getTreeParent() {
    return null;
  }

  @Override
  public boolean isDescendant(TreePathElement element){

    if(element != null){
        Object parent = element.getTreeParent();

        // Only ancestors count: the walk starts at the element's parent, so an element is not its
        // own descendant.
        while(parent instanceof TreePathElement){
            if(this.equals(parent)){
                return true;
            }
            
            parent = ((TreePathElement)parent).getTreeParent();
        }
    }

    return false;
}


  @Override
  public boolean add(TreeTestSuite testSuite){
    testSuite.setTreeParent(this);
    // keep the libraries sorted
    TreeSet<TreeTestSuite> sortedSet = new TreeSet<TreeTestSuite>(this);
    sortedSet.add(testSuite);
    this.clear();
    return this.addAll(sortedSet);
  }
    
  @Override
  public String toString(){
    return "Libraries";
  }

  public static boolean isInLibraryTree(TreePathElement test){
    boolean result = false;
    Object parent = test.getTreeParent();

    // Climbs parents until a LibrariesRoot is found or the chain ends with null.
    while(parent != null && !result)
    {
      if(parent instanceof LibrariesRoot)
        result = true;
      else
        parent = ((TreeTestSuite)parent).getTreeParent();
    }

    return result;
  }

private class LibrariesFileFilter extends E2EFileFilter{

  public LibrariesFileFilter(){
    super();
  }

  @Override
  public boolean accept(File pathname) {
     return pathname.isDirectory() && new File(pathname, "library.xml").exists();
  }

public String getDescription() {
	return "";
  
}

public String getDefaultExtension() {
  return "xml";
}


}

}
