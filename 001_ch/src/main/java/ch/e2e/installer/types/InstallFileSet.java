/*
 * Narrows Ant's ZipFileSet for installer use. The usual setters for file, dir, src, includesfile,
 * excludesfile and refid throw BuildException, as do the nested includesfile and excludesfile
 * elements, so a build file cannot use them. The includes and excludes attributes are only stored
 * locally and read back through the getters. Patterns reach the real set only through
 * setIncludesString and setExcludesString, and the archive reaches it only through setSrcFile.
 */
package ch.e2e.installer.types;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.types.PatternSet;
import org.apache.tools.ant.types.Reference;
import org.apache.tools.ant.types.ZipFileSet;

/**
 * Extends {@link org.apache.tools.ant.types.ZipFileSet} by making all methods
 * throwing exceptions, which are not needed for the installation files set.
 * 
 */
public class InstallFileSet extends ZipFileSet {

  /**
   * Raw text of the includes attribute; unlike ZipFileSet's own setIncludes, storing it here adds
   * no pattern to the set.
   */
  private String includes;

  private String excludes;

  public void setIncludes(String includes) {
    this.includes = includes;
  }

  public void setExcludes(String excludes) {
    this.excludes = excludes;
  }

  public void setFile(File file) {
    throw new BuildException("The 'file' attribute must not be set in the installfileset");
  }

  public void setDir(File dir) throws BuildException {
    throw new BuildException("The 'dir' attribute must not be set in the installfileset");
  }

  public void setSrc(File src) {
    throw new BuildException("The 'src' attribute must not be set in the installfileset");
  }

  public PatternSet.NameEntry createIncludesFile() {
    throw new BuildException("The installfileset does not support the nested includesfile element.");
  }

  public PatternSet.NameEntry createExcludesFile() {
    throw new BuildException("The installfileset does not support the nested excludesfile element.");
  }

  public void setExcludesfile(File excludesFile) throws BuildException {
    throw new BuildException("The 'excludesfile' attribute must not be set in the installfileset");
  }

  public void setIncludesfile(File includesFile) throws BuildException {
    throw new BuildException("The 'includesfile' attribute must not be set in the installfileset");
  }

  public void setRefid(Reference r) throws BuildException {
    throw new BuildException("The 'refid' attribute must not be set in the installfileset");
  }

  /**
   * Calls the superclass setSrc directly, bypassing the overridden one that throws, so the archive
   * can still be set while the 'src' attribute stays rejected.
   */
  public void setSrcFile(File file) {
    super.setSrc(file);
  }

  public String getIncludes() {
    return includes;
  }

  public String getExcludes() {
    return excludes;
  }

  /**
   * Passes the patterns to ZipFileSet without touching the stored includes field, so getIncludes
   * does not reflect this call.
   */
  public void setIncludesString(String includes) {
    super.setIncludes(includes);
  }

  public void setExcludesString(String excludes) {
    super.setExcludes(excludes);
  }

}
