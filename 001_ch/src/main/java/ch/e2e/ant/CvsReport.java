package ch.e2e.ant;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.AbstractCvsTask;
import org.apache.tools.ant.types.selectors.SelectorUtils;

/**
 * Runs "cvs -q -n up" and stores the space-separated names of files whose status matches a
 * configured file type, after applying excludes and includes.
 */
public class CvsReport extends AbstractCvsTask
{
  private static final NameSet[] DEFAULTEXCLUDES = new NameSet[]
  {
      new NameSet("**/*~"), new NameSet("**/#*#"), new NameSet("**/.#*"), new NameSet("**/%*%"), new NameSet("**/._*"),
      new NameSet("**/CVS"), new NameSet("**/CVS/**"), new NameSet("**/.cvsignore"),
      new NameSet("**/SCCS"), new NameSet("**/SCCS/**"), new NameSet("**/vssver.scc"),
      new NameSet("**/.svn"), new NameSet("**/.svn/**")
  };

  private static final String ADDED = "added";
  private static final String CONFLICT = "conflict";  
  private static final String MODIFIED = "modified";  
  private static final String UNKNOWN = "unknown";
  private static final String UPDATE = "update";  

  private ArrayList fileTypes = new ArrayList();
  private String property;
  private boolean append;
  private boolean defaultExcludes;
  private boolean onlyDirs;
  private ArrayList excludes;
  private ArrayList includes;

  private boolean executing;

  public CvsReport()
  {
    append = false;
    defaultExcludes = true;
    onlyDirs = false;
    excludes = new ArrayList();
    includes = new ArrayList();
  }


  /**
   * Execute the task
   *
   * @throws BuildException on error
   */
  public void execute() throws BuildException
  {
    // setCommand() only accepts a value while this flag is true, so the command cannot come from
    // the build file.
    executing = true;

    if (property == null)
    {
      throw new BuildException("The attribute 'property' must be defined.");
    }

    setCommand("-q -n up");
    // Quiet mode would suppress the update lines this task parses.
    setQuiet(false);

    // Trying to get the content of the cvs call
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    setOutputStream(out);

    // Execute the cvs command
    // the output is redirect to the byteoutputstream
    super.execute();

    // Generate a filename array
    String[] filenames = parseOutput(out.toString());

    // Exclude all files (by name or by configured file-type)
    if (filenames.length > 0)
    {
      NameSet[] excludePatterns = createArray(excludes);

      // Default excludes are added after the user's excludes and filter out editor backups and
      // version control metadata.
      if (defaultExcludes) excludePatterns = addDefaultExcludes(excludePatterns);

      // Excludes run before includes, so a name matching both is dropped.
      filenames = checkExcludes(filenames, excludePatterns);

      // Include only configured files
      if (filenames.length > 0)
      {
        NameSet[] includePatterns = createArray(includes);

        filenames = checkIncludes(filenames, includePatterns);
      }
    }

    // Get the filenames as an string
    String value = createFilenamesString(filenames);

    // Check if we must append the string
    if (getProject().getProperty(property) != null && append)
    {
      value = getProject().getProperty(property).trim() + ' ' + value;
    }

    // then set the property
    if (value.length() > 0 || getProject().getProperty(property) != null)
    {
      getProject().setProperty(property, value);
    }

    executing = false;
  }

  /**
   * This method will parse the cvs outputstream and
   * generate an array with filenames.
   * @param cvsout The cvs output as string.
   * @return An array of filenames from the given cvs string.
   */
  private String[] parseOutput(String cvsout)
  {
    // Load the textdata into a bufer reader
    BufferedReader in = new BufferedReader(new StringReader(cvsout));

    try
    {
      ArrayList lines = new ArrayList();
      FileType[] types = new FileType[fileTypes.size()];
      fileTypes.toArray(types);
		String line;

      // Trimm the text lines and check if the file-type is defined.
      while ((line = in.readLine()) != null)
      {
        // A line is kept only if it starts with a configured status prefix, so with no file types
        // nothing is reported.
        line = line.trim();

        for (int i = 0; i < types.length; i++)
        {
          if (line.startsWith(types[i].type))
          {
            // cut off the type of the line
            line = line.substring(2).trim();
            lines.add(line);
            break;
          }
        }
      }

      // Add to the filenames to the string array.
      String[] filenames = new String[lines.size()];
      lines.toArray(filenames);

      return filenames;   
    }
    catch(Exception ex)
    {
      throw new BuildException(ex);
    }
  } 

  // -------------------------------------------------------------------------
  // Setter methods
  // -------------------------------------------------------------------------

  public void setCommand(String c) throws BuildException
  {
    // Rejects any command not set by execute(), which fixes the command to the dry-run update.
    if (executing)
    {
      super.setCommand(c);
    }
    else
    {
      throw new BuildException("The attribute can not be set.");
    }
  }

  public void setOnlyDirs(boolean onlyDirs)
  {
    this.onlyDirs = onlyDirs;
  }

  /**
   * Indicates if the the cvs output should be append to the property
   * value or not.
   */
  public void setAppend(boolean append)
  {
    this.append = append;
  }

  /**
   * Indicates if the default excludes should be used or not.
   */
  public void setDefaultExcludes(boolean defaultExcludes)
  {
    this.defaultExcludes = defaultExcludes;
  }

  // -------------------------------------------------------------------------
  // Setter methods for the attributes includes and excludes
  // -------------------------------------------------------------------------

  /**
   * This method will add some include patterns in a tokenized
   * string into the includes patterns set list.
   *
   * @param includes A tokenized string with include pattern elements.
   */
  public void setIncludes(String includes)
  {
    // Null or empty strings add no patterns, so an empty attribute leaves all files included.
    if (includes != null && includes.length() > 0)
    {
      addPatterns(includes, this.includes);
    }
  }

  /**
   * This method will add some exclude patterns in a tokenized
   * string into the excludes patterns set list.
   * @param excludes A tokenized string with exclude pattern elements.
   */
  public void setExcludes(String excludes)
  {
    if (excludes != null && excludes.length() > 0)
    {
      addPatterns(excludes, this.excludes);
    }
  }

  public void setFileType(String fileType)
  {
    fileTypes.add(new FileType(fileType));
  }

  public void setProperty(String property)
  {
    this.property = property;
  }

  // -------------------------------------------------------------------------
  // Creator methods
  // -------------------------------------------------------------------------

  public NameSet createInclude()
  {
    NameSet ns = new NameSet();
    includes.add(ns);
    return ns;
  }

  public NameSet createExclude()
  {
    NameSet ns = new NameSet();
    excludes.add(ns);
    return ns;
  }

  public FileType createFileType()
  {
    FileType ft = new FileType();
    fileTypes.add(ft);
    return ft;
  }

  /**
   * This method will parse the given tokenized string and reffers the
   * token as patterns which will be added in to the given pattern list.
   * The patterns will specify the name, which should match or exclude.
   *
   * @param tokenizedString A string with all pattern definitions.
   * @param patterns The patten list where the patterns should be added.
   */
  private void addPatterns(String tokenizedString, ArrayList patterns)
  {
    // Patterns may be separated by spaces, commas or both; empty tokens are skipped.
    StringTokenizer tokenizer = new StringTokenizer(tokenizedString, " ,");

    while (tokenizer.hasMoreTokens())
    {
      patterns.add(new NameSet(tokenizer.nextToken()));
    }
  }

  /**
   * This method will add the default exclude patterns to the
   * given array. It does not modify its content.
   *
   * @param excludePatterns The patterns to which the default excludes are added.
   * @return A new array with the given and the default exclude patterns.
   */
  private NameSet[] addDefaultExcludes(NameSet[] excludePatterns)
  {
    if (excludePatterns.length > 0)
    {
      NameSet[] dummy = excludePatterns;
      excludePatterns = new NameSet[dummy.length + DEFAULTEXCLUDES.length];
      System.arraycopy(dummy, 0, excludePatterns, 0, dummy.length);
      System.arraycopy(DEFAULTEXCLUDES, 0, excludePatterns, dummy.length, DEFAULTEXCLUDES.length);
    }
    else
    {
      // The shared static array is returned as is, so callers must not modify the result.
      excludePatterns = DEFAULTEXCLUDES;
    }

    return excludePatterns;
  }

  /**
   * Create a filename list in a string from the given
   * filename array.
   *
   * @param filenames The filename array.
   * @return A filenames string.
   */
  private String createFilenamesString(String[] filenames)
  {
    StringBuffer filenamesBuffer = new StringBuffer(100);

    for (int i = 0; i < filenames.length; i++)
    {
      // Names are joined with single spaces; trim() drops the trailing separator, e.g. ["a", "b"]
      // gives "a b".
      filenamesBuffer.append(filenames[i] + ' ');
    }

    return filenamesBuffer.toString().trim();
  }

  /**
   * This method is for converting the patterns array-list
   * into a massive name set array.
   *
   * @param list A pattern list with patterns added.
   * @return A name set array with all added patterns.
   */
  private NameSet[] createArray(ArrayList list)
  {
    NameSet[] array = new NameSet[list.size()];
    list.toArray(array);

    return array;
  }

  /**
   * This method will strip all filenames which shouldn't
   * be included into the filename array.
   *
   * @param filenames String array with filenames.
   * @param excludePatterns Array with name sets which filenames shouldn't been included.
   * @return Checked filename strings.
   */
  private String[] checkExcludes(String[] filenames, NameSet[] excludePatterns)
  {
    // With no patterns the given array is returned unchanged.
    if (excludePatterns.length > 0)
    {
      ArrayList checkedFiles = new ArrayList();

      for (int i = 0; i < filenames.length; i++)
      {
        boolean ok = true;

        for (int j = 0; j < excludePatterns.length; j++)
        {
          // Matching is case sensitive and follows Ant path pattern rules, where "**" spans
          // directories.
          if (SelectorUtils.matchPath(excludePatterns[j].name, filenames[i], true))
          {
            ok = false;
            break;
          }
        }

        if (ok)
        {
          checkedFiles.add(filenames[i]);
        }
      }

      filenames = new String[checkedFiles.size()];
      checkedFiles.toArray(filenames);
    }

    return filenames;
  }

  /**
   * This method will remove all filenames from the filenames array
   * which should be exclude from the report.
   *
   * @param filenames Array with all changed filenames.
   * @param includePatterns Array with all patterns who should be included in the result.
   * @return An array with filenames which comes inside the includePatterns.
   */
  private String[] checkIncludes(String[] filenames, NameSet[] includePatterns)
  {
    // Relative names from cvs are resolved against the checkout directory, or the project base dir
    // when none is set, to test for directories.
    File cvsdest = getDest();

    // By default the cvs command checks the current folder.
    if (cvsdest == null) cvsdest = getProject().getBaseDir();

    // An empty include list keeps every remaining file.
    if (includePatterns.length > 0)
    {
      ArrayList checkedFiles = new ArrayList();

      for (int i = 0; i < filenames.length; i++)
      {
        for (int j = 0; j < includePatterns.length; j++)
        {
          boolean matchPath = SelectorUtils.matchPath(includePatterns[j].name, filenames[i], true);

          if (matchPath)
          {
            checkedFiles.add(filenames[i]);
            break;
          }
        }
      }

      filenames = new String[checkedFiles.size()];

      checkedFiles.toArray(filenames);
    }

    // Only return dirs from the result
    if (onlyDirs)
    {
      ArrayList checkedFiles = new ArrayList();

      for (int i = 0; i < filenames.length; i++)
      {
        File dir = new File(cvsdest, filenames[i]);

        if (dir.isDirectory()) checkedFiles.add(filenames[i]);
      }

      filenames = new String[checkedFiles.size()];
      checkedFiles.toArray(filenames);
    }

    return filenames;
  }

  // -------------------------------------------------------------------------
  // The following inner classes are just simple data-holders.
  // -------------------------------------------------------------------------

  public static class FileType
  {
    private String type;

    public FileType(String type)
    {
      this.type = getTypeString(type);
    }

    public FileType()
    {}

    public void setType(String type)
    {
      this.type = getTypeString(type);
    }

    /**
     * Maps a status name to the prefix cvs prints at the start of an update line, e.g. "modified"
     * to "M ".
     */
    private String getTypeString(String fileType)
    {
      if (fileType.equals(UNKNOWN))
      {
        return "? ";
      }
      else if (fileType.equals(MODIFIED))
      {
        return "M ";
      }
      else if (fileType.equals(CONFLICT))
      {
        return "C ";
      }
      else if (fileType.equals(ADDED))
      {
        return "A ";
      }
      else if (fileType.equals(UPDATE))
      {
        return "U ";
      }
      else
      {
        // An unknown name gives a prefix that does not follow the one-letter form used for the
        // other statuses.
        return "undefined";
      }
    }
  }

  public static class NameSet
  {
    private String name;

    public NameSet()
    {}

    private NameSet(String name)
    {
      this.name = name;
    }

    public void setName(String name)
    {
      this.name = name;
    }
  }
}
