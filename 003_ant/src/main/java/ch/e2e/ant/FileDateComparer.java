package ch.e2e.ant;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Compares the modification dates of two files and stores the name of
 * either the newer or the older file within a property.
 * 
 *<table border="0">
 *  <tr><td>file1</td><td>File name of the first file.</td></tr>
 *  <tr><td>file2</td><td>File name of the seconf file.</td></tr>
 *  <tr><td>dir</td><td>directory wherein the compared files are located. If not set the base directory is used.</td></tr>
 *  <tr><td>property</td><td>property to set the chosen file name to.</td></tr>
 *  <tr><td>newFile</td><td>if true the newer file is stored, otherwise the older one. (default is true)</td></tr>
 * </table>
 */
public class FileDateComparer extends Task
{
    /** The directory where the files shall lie within. */
    private File dir;
    /** filename 1 */
    private String file1;
    /** filename2 */
    private String file2;
    /** property to store the chosen filename into.*/
    private String property;
    /** if the new file is returned. */
    private boolean newerFile = true;
    
    /**
    * Check the parameters and store the name of the newer or older file.
    *
    * @exception BuildException on error
    */
   public void execute() throws BuildException
   {
       if (file1 == null)
      {
           throw new BuildException("Attribute file1 must be specified.");
      }
    
      if (file2 == null)
      {
            throw new BuildException("Attribute file2 must be specified.");
      }
      
      // A relative name resolves against dir, or against the project base directory when dir is
      // not set. An absolute name is used as is.
      File file1ToCompare = new File(file1);
      if (!file1ToCompare.isAbsolute()) 
      {
          if (dir == null) 
          {
              file1ToCompare = new File(getProject().getBaseDir(), file1);
          }
          else
          {
              file1ToCompare = new File(dir, file1);
          }
      }
      
      File file2ToCompare = new File(file2);
      if (!file2ToCompare.isAbsolute()) 
      {
          if (dir == null) 
          {
              file2ToCompare = new File(getProject().getBaseDir(), file2);
          }
          else
          {
              file2ToCompare = new File(dir, file2);
          }
      }
      
      // One missing file is allowed; the build only fails when both are missing.
      if (!file1ToCompare.exists() && !file2ToCompare.exists()) 
      {
          throw new BuildException("Both files does not exist.");
      }
        
      // Checked after the existence test, so with both files missing that error is reported first.
      if (property == null)
      {
         throw new BuildException("Attribute property must be specified.");
      }
      
      // The property receives the name as given in file1 or file2, not the resolved path.
      String olderFile = null;
      String newerFile = null;
      if (file1ToCompare.exists())
      {
          if (file2ToCompare.exists())
          {
              // Equal modification times count file2 as the newer and file1 as the older.
              if (file1ToCompare.lastModified() > file2ToCompare.lastModified())
              {
                  newerFile = file1;
                  olderFile = file2;
              }
              else
              {
                  newerFile = file2;
                  olderFile = file1;
              }
          }
          else 
          {
              // With only one existing file, it is both newer and older, so it is chosen either
              // way.
              newerFile = file1;
              olderFile = file1;
              
          }
      }
      else 
      {
          newerFile = file2;
          olderFile = file2;
      }
      
      if (this.newerFile)
      {
          getProject().setProperty(property, newerFile);
      }
      else 
      {
          getProject().setProperty(property, olderFile);
      }
   }

   /**
    * Sets the directory of the files.
    *
    * @param dir the directory wherein the files are located.
    */
   public void setDir(File dir)
   {
       this.dir = dir;
   }

   /**
    * Sets the name of the first file.
    *
    * @param file1 name of the first file.
    */
   public void setFile1(String file1)
   {
       this.file1 = file1;
   }
   

   
   /**
    * Sets the name of the second file.
    *
    * @param file2 name of the second file.
    */
   public void setFile2(String file2)
   {
       this.file2 = file2;
   }
   
   /**
    * Sets the name of the property to put the result into.
    *
    * @param property String with the property name.
    */
   public void setProperty(String property)
   {
       this.property = property;
   }
   
   /**
    * Sets if the newer or the older file is stored.
    * 
    * @param newerFile true to store the newer file, false for the older one.
    */
   public void setNewFile(boolean newerFile)
   {
       this.newerFile = newerFile;
   }   
 
}
