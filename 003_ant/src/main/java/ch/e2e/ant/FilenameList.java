package ch.e2e.ant;

import java.io.File;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

/**
 * Can be used to store FileSets of files to a String where each
 * file is seperated.
 * 
 * <p>
 * This class produces a simple string with a seperated list of names of
 * files within FileSets. It is able to hold multiple
 * FileSets which compliance indicares the order the file appears in the list.
 * </p><p>
 *<table border="0">
 *  <tr><td>refid</td><td>reference to a FileSet which was used in previously to this task.</td></tr>
 *  <tr><td>property</td><td>property to set the String with the list of files to.</td></tr>
 *  <tr><td>listsep</td><td>the character to use to separate the files. (default is space)</td></tr>
 *  <tr><td>filesep</td><td>charcater to use to separate the parts of a file path.</td></tr>
 *  <tr><td>fileset</td><td>nested element to incude all files of an file set.</td></tr>
 * </table>
 * </p>
 */
public class FilenameList extends Task
{
    /** All FileSets whos files shall be included.*/ 
    private ArrayList filesets = new ArrayList();
    
    /** Property to set the files to.*/ 
    private String property;

    /** Reference to a FileSet to use for this task. */
    private String refId;
    
    /** String to use to separate the names of the files.*/ 
    private String listsep = " ";
    
    /** Charcater to use to separate the parts of a files path.*/ 
    private char filesep = (char) 0; 

   /**
    * Sets the property to a String with all the names
    * of the files in the FileSets.
    *
    * @exception BuildException
    */
    public void execute() throws BuildException
    {
        if (property == null)
       {
          throw new BuildException("The attribute 'property' must be set.");
       }
        
       // The referenced FileSet is added after the nested ones, so its files come last in the
       // list.
       FileSet fs = null;
       if (refId != null)
       {
           fs = (FileSet) getProject().getReference(refId);
           if (fs == null)
           {
               throw new BuildException("Reference '" + refId + "' not found.");
           }
           filesets.add(fs);
       }
       
       String filelist;
       try
       {
           filelist = createFilelist();
       }
       finally
       {
           if (fs != null)
           {
               filesets.remove(filesets.size() - 1);
           }
       }
       // (char) 0 means no filesep was given, and paths keep the platform separator. Example on
       // Windows with filesep '/': "src\a.txt" becomes "src/a.txt". The replacement also hits any
       // separator character inside listsep.
       if (filesep != (char) 0)
       {
           filelist = filelist.replace(File.separatorChar, filesep);
       }
       // An empty list sets nothing, so an existing value of the property is left as it was.
       if (filelist.length() > 0)
       {
           getProject().setProperty(property, filelist);
       }
    }
    
    /** 
     * Nested creator, creates full smart FileSet which shall be read.
     * Along with all attributes, nested elements
     * @return a new FileSet to hold all files of this task.
     */
    public FileSet createFileSet()
    {
        FileSet fs = new FileSet();
        filesets.add(fs);
        return fs;
    }

    /**
     * Used to specify the referenced FileSet to use.
     *
     * @param refId the refid to set. Must not be null.
     */
    public void setRefid(String refId)
    {
        this.refId = refId;
    }

    /**
     * Sets the name of the property this Task should set the list of files to.
     *
     * @param property string with the name of the property to set. No null please :).
     */
    public void setProperty(String property)
    {
        this.property = property;
    }
  
    /**
     * Sets the character this task should use to separate the listed fie names.
     *
     * @param listsep character to use to seperate the names of the files.
     */
    public void setListsep(String listsep)
    {
        this.listsep = listsep;
    }
    
    /**
     * Sets the character this task should use to seperate the files of a file paath.
     * <p>
     * Just replace all file seprator character in the list of files.
     * </p>
     *
     * @param filesep character to use to seperate the parts of a file path.
     */
    public void setFilesep(char filesep)
    {
        this.filesep = filesep;
    }
    
    /**
     * Converts the included files into a list which includes
     * all files seperated by the seperator this Task should use.
     *
     * @return the concatinated list of all names of files within one string.
     */
    private String createFilelist()
    {
        StringBuffer filelist = new StringBuffer();
        int length = filesets.size();
        for (int i = 0; i < length; i++)
        {
            appendFileset((FileSet) filesets.get(i), filelist);
        }
        if (filelist.length() > 0)
        {
            // Every name is followed by listsep, so the last separator is cut off. Example: names
            // a and b with listsep "," give "a,b," and then "a,b".
            return filelist.substring(0, filelist.length() - listsep.length());
        }
        else
        {
            return filelist.toString();
        }
    }

    /**
     * Appends the files of a fileset to the given StringBuffer.
     *
     * @param fs FileSet to scan for names of files.
     * @param filelist StringBuffer to append the files to.
     */
    private void appendFileset(FileSet fs, StringBuffer filelist)
    {
        // Names are relative to each FileSet's base directory, and only files are listed, not
        // directories.
        String[] files = fs.getDirectoryScanner(getProject()).getIncludedFiles();
        
        for (int i = 0; i < files.length; i++)
        {
            filelist.append(files[i] + listsep);
        }
    }   
}
