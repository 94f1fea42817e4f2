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
 * This Task can be used beside updating a local CVS repository to get a
 * resulting property holding a String of all modified files.
 * <p>
 * The CvsReport can be configured to include only files which have
 * been modified. It works the same way as the include
 * elements, but with the difference that we are checking the status of the
 * files instead of their name.
 * </p>
 * <p>
 * It is also possible to only consider entries which are existing directories
 * within the local working copy. (onlyDirs)
 * </p>
 *
 * Required:<br>
 * <table border="0">
 *  <tr><td>property</td><td>Name of the property which will hold the String with all filenames.</td></tr>
 * </table>
 *
 * Optional:<br>
 * <table border="0">
 *  <tr><td>onlyDirs</td><td>when set to true only directories within the cvs local working copy are kept in the result.</td></tr>
 *  <tr><td>append</td><td>when set to true it appends the result to the existing property only if this property already exists. (default is false)</td></tr>
 *  <tr><td>includes</td><td>use that name sets to include items in the result.</td></tr>
 *  <tr><td>excludes</td><td>use that name sets to exclude items from the result.</td></tr>
 *  <tr><td>defaultExcludes</td><td>uses that the default excludes for cvs files. (default is true)</td></tr>
 *  <tr><td>fileType</td><td>defines a type of operation whose file will be considered fo the result.</td></tr>
 * </table>
 *
 * <br>
 * Used cvs command: <code>cvs -q -n up</code>
 */
public class CvsReport extends AbstractCvsTask
{
	/** array holding the default excludes for cvs.
	 */
	private static final NameSet[] DEFAULTEXCLUDES = new NameSet[]
	                                                             {
		new NameSet("**/*~"),
		new NameSet("**/#*#"),
		new NameSet("**/.#*"),
		new NameSet("**/%*%"),
		new NameSet("**/._*"),

		new NameSet("**/CVS"),
		new NameSet("**/CVS/**"),
		new NameSet("**/.cvsignore"),

		new NameSet("**/SCCS"),
		new NameSet("**/SCCS/**"),

		new NameSet("**/vssver.scc"),

		new NameSet("**/.svn"),
		new NameSet("**/.svn/**")
	}
	;
    /** Added file. */
    private static final String ADDED = "added";
    /** Conflicting file. */
    private static final String CONFLICT = "conflict";
    /** Modified file. */
    private static final String MODIFIED = "modified";
    /** Unknown file. */
    private static final String UNKNOWN = "unknown";
    /** Updated file. */
    private static final String UPDATE = "update";

    /**
     * input filetypes for the list of files.
     */
    private ArrayList fileTypes = new ArrayList();

    /** name of the property to store the result in */
    private String property;
    /** if the result should be appended to the property content */
    private boolean append = false;

    /** When this is set the default ignores will be not applied automatically. */
    private boolean defaultExcludes = true;

    /**
     * When true, only names that resolve to an existing directory under the cvs destination
     * survive. The project base directory is used when no destination is set. This check runs
     * after the include patterns.
     */
    private boolean onlyDirs = false;

    /** List of excludes. */
    private ArrayList excludes = new ArrayList();
    /** List of includes. */
    private ArrayList includes = new ArrayList();

    /**
     * Runs the cvs update in simulation mode and stores the filtered
     * filenames in the property.
     *
     * @exception BuildException if an error occurs
     */
    public void execute() throws BuildException
    {
        // Must be set before the setCommand call below, which rejects every call while this flag
        // is false.
        executing = true;
        if (property == null)
        {
            throw new BuildException("The attribute 'property' must be defined.");
        }

        // -n makes cvs report what an update would do without changing the working copy. -q
        // suppresses per-directory messages, so mostly status lines remain to parse.
        setCommand("-q -n up");
        setQuiet(false);

        // The cvs output is captured in memory so it can be parsed here instead of being logged.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        setOutputStream(out);
        super.execute();

        // Only lines whose status prefix matches a configured fileType are returned. With no
        // fileType configured, the result is always empty.
        String[] filenames = parseOutput(out.toString());

        if (filenames.length > 0)
        {
            // Excludes are applied before includes, so a name matching both is dropped.
            NameSet[] excludePatterns = createArray(excludes);
            if (defaultExcludes)
            {
                // Default excludes are appended after the user excludes. With defaultExcludes set
                // to false, CVS, SCCS, .svn and editor backup names stay in the result.
                excludePatterns = addDefaultExcludes(excludePatterns);
            }
            filenames = checkExcludes(filenames, excludePatterns);
            // When the excludes leave nothing, the include step and the onlyDirs filter are
            // skipped; they would keep nothing anyway.
            if (filenames.length > 0)
            {
                NameSet[] includePatterns = createArray(includes);
                filenames = checkIncludes(filenames, includePatterns);
            }
        }

        String value = createFilenamesString(filenames);

        // Appending only happens when the property already exists; otherwise append has no effect.
        if (getProject().getProperty(property) != null && append)
        {
            value = getProject().getProperty(property).trim() + ' ' + value;
        }
        // An empty result never creates a new property. It does overwrite an existing one, which
        // clears it unless append is set.
        if (value.length() > 0 || getProject().getProperty(property) != null)
        {
            getProject().setProperty(property, value);
        }
        executing = false;
    }

    /**
     * Parse the input from the CVS command and create the output which equal to one line for each
     * different file.
     *
     * @param cvsout the combined input form error and standardoutput from the CVS command.
     * @return String[] including one line for each differnet file.
     */
    private String[] parseOutput(String cvsout)
    {
        BufferedReader in = new BufferedReader(new StringReader(cvsout));
        try
        {
        ArrayList lines = new ArrayList();
        FileType[] types = new FileType[fileTypes.size()];
        fileTypes.toArray(types);
        String line;
        while ((line = in.readLine()) != null)
        {
            // Lines are trimmed first, so the status letter must be the first non-blank character.
            line = line.trim();
            for (int i = 0; i < types.length; i++)
            {
                // The first matching fileType wins, so each line is added at most once.
                if (line.startsWith(types[i].type))
                {
                    // Drops the two-character status prefix. Example: "M src/Foo.java" becomes
                    // "src/Foo.java".
                    line = line.substring(2).trim();
                    lines.add(line);
                    break;
                }
            }
        }
        String[] filenames = new String[lines.size()];
        lines.toArray(filenames);
        return filenames;
        }
        catch (Exception ex)
        {
            throw new BuildException(ex);
        }
    }

    /** This is a tag to signal that the setCommand has been valid.
     */
    private boolean executing;

    /**
    * Only accepted while the task itself is executing.
    *
    * @param c the cvs command to use on the module
    * @throws BuildException if called from outside the task
    */
   public void setCommand(String c) throws BuildException
   {
   	// Only execute() may set the command. A command given as a task attribute fails the build, so
   	// the fixed "-q -n up" cannot be replaced.
   	if (executing)
       {
    	   super.setCommand(c);
       }
       else
       {
        throw new BuildException("The attribute can not be set.");
       }
   }

    /**
     * Accept the onlyDirs flag and sets the appropriate field to that.
     *
     * @param onlyDirs set to true if only directories shall be considered.
     */
    public void setOnlyDirs(boolean onlyDirs)
    {
        this.onlyDirs = onlyDirs;
    }

    /**
     * Accept the append flag and sets the appropriate field to that.
     *
     * @param append if the result shall be appended to an existing property value.
     */
    public void setAppend(boolean append)
    {
        this.append = append;
    }

    /**
     * Set to false to disable the default CVS excludes.
     *
     * @param defaultExcludes if the the default excludes for CVS shall be used or not.
     */
    public void setDefaultExcludes(boolean defaultExcludes)
    {
        this.defaultExcludes = defaultExcludes;
    }

    /**
     * Sets the includes from a String of comma or space separated patterns.
     *
     * @param includes String of a comma separated list of includes.
     */
    public void setIncludes(String includes)
    {
        if (includes != null && includes.length() > 0)
        {
            addPatterns(includes, this.includes);
        }
    }

    /**
     * Sets the excludes from a String of comma or space separated patterns.
     *
     * @param excludes String of a comma separated list of excludes.
     */
    public void setExcludes(String excludes)
    {
        if (excludes != null && excludes.length() > 0)
        {
            addPatterns(excludes, this.excludes);
        }
    }

    /**
     * Accept the filetype attribute. (modified, conflict, unknown, update, added)
     *
     * @param fileType one of the file type of the CVS commands output.
     */
    public void setFileType(String fileType)
    {
        fileTypes.add(new FileType(fileType));
    }

    /**
     * Set the property to store the result in.
     *
     * @param property name of the property to put the filenames to.
     */
    public void setProperty(String property)
    {
        this.property = property;
    }

    /**
     * Create a new include pattern using
     * the nested include element.
     *
     * @return a NameSet to store the include.
     */
    public NameSet createInclude()
    {
        NameSet ns = new NameSet();
        includes.add(ns);
        return ns;
    }

    /**
     * Create a new exclude pattern using
     * the nested exclude element.
     *
     * @return a NameSet to store the exclude.
     */
    public NameSet createExclude()
    {
        NameSet ns = new NameSet();
        excludes.add(ns);
        return ns;
    }

    /**
     * Create a new filetype to return in
     * using the nested fileType element.
     *
     * @return a FileType with the input filetype.
     */
    public FileType createFileType()
    {
        FileType ft = new FileType();
        fileTypes.add(ft);
        return ft;
    }

    /**
     * Adds the patterns to the list of patterns.
     *
     * @param tokenizedString the patterns separated by commas or spaces.
     * @param patterns list to add them to.
     */
    private void addPatterns(String tokenizedString, ArrayList patterns)
    {
        StringTokenizer tokenizer = new StringTokenizer(tokenizedString, " ,");
        while (tokenizer.hasMoreTokens())
        {
            patterns.add(new NameSet(tokenizer.nextToken()));
        }
    }

    /**
     * Adds the default excludes from the DEFAULTEXCLUDES list to the
     * given array of excludes.
     *
     * @param excludePatterns the current array to add the default excludes to.
     * @return the excludes including the default excludes.
     */
    private NameSet[] addDefaultExcludes(NameSet[] excludePatterns)
    {
        // With no user excludes, the shared DEFAULTEXCLUDES array is returned as is; callers only
        // read it.
        if (excludePatterns.length > 0)
        {
            NameSet[] dummy = excludePatterns;
            excludePatterns = new NameSet[dummy.length + DEFAULTEXCLUDES.length];
            System.arraycopy(dummy, 0, excludePatterns, 0, dummy.length);

            System.arraycopy(DEFAULTEXCLUDES, 0, excludePatterns, dummy.length, DEFAULTEXCLUDES.length);
        }
        else
        {
            excludePatterns = DEFAULTEXCLUDES;
        }
        return excludePatterns;
    }

    /**
     * Puts the given filenames into one String separated by a space.
     *
     * @param filenames all filenames found.
     * @return one String with all filenames separated by a space.
     */
    private String createFilenamesString(String[] filenames)
    {
        StringBuffer filenamesBuffer = new StringBuffer(100);
        for (int i = 0; i < filenames.length; i++)
        {
            // Example: {"a", "b"} gives "a b " before the trim and "a b" after. No filenames give
            // an empty string.
            filenamesBuffer.append(filenames[i] + ' ');
        }
        return filenamesBuffer.toString().trim();
    }

    /**
     * Create an Array of NameSets from a list.
     * @param list ArrayList of net set objects.
     * @return NameSet[] these arrays.
     */
    private NameSet[] createArray(ArrayList list)
    {
        NameSet[] array = new NameSet[list.size()];
        list.toArray(array);
        return array;
    }

    /**
     * Checks the filenames for excludes and returns the remaining list of filenames.
     *
     * @param filenames array of filenames to check for excludes.
     * @param excludePatterns excludes to search for.
     * @return remaining filenames (filenames minus excluded files)
     */
    private String[] checkExcludes(String[] filenames, NameSet[] excludePatterns)
    {
        if (excludePatterns.length > 0)
        {
            ArrayList checkedFiles = new ArrayList();
            for (int i = 0; i < filenames.length; i++)
            {
                boolean ok = true;
                for (int j = 0; j < excludePatterns.length; j++)
                {
                    // Patterns use Ant path syntax and match case-sensitively. One matching
                    // exclude is enough to drop the name.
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
     * Checks the filenames for includes and returns the remaining list of filenames.
     * When onlyDirs is set, only existing directories are kept.
     *
     * @param filenames array of filenames to check for includes.
     * @param includePatterns includes to search for.
     * @return remaining filenames (filenames matching the includes)
     */
    private String[] checkIncludes(String[] filenames, NameSet[] includePatterns)
    {
        // Relative names reported by cvs are resolved against this directory for the onlyDirs
        // check.
        File cvsdest = getDest();
        if (cvsdest == null)
        {
            cvsdest = getProject().getBaseDir();
        }
        // With no include patterns, every remaining name is kept.
        if (includePatterns.length > 0)
        {
            ArrayList checkedFiles = new ArrayList();
            for (int i = 0; i < filenames.length; i++)
            {
                // A name is added once even if several includes match it.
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
        if (onlyDirs)
        {
            ArrayList checkedFiles = new ArrayList();
            for (int i = 0; i < filenames.length; i++)
            {
                File dir = new File(cvsdest, filenames[i]);
                if (dir.isDirectory())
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
     * Store the name of a pattern in this nested element.
     */
    public static class NameSet
    {
        /**
         * Ant path pattern matched against the filenames reported by cvs.
         */
        private String name;

        /**
        * Default constructor
        */
        public NameSet()
        {
            super();
        }

        /**
         * Creates a NameSet with the given pattern.
         */
        private NameSet(String name)
        {
            this.name = name;
        }

        /**
         * Accept a nested string for further processing.
         *
         * @param name a token issue an include/exclude.
         */
        public void setName(String name)
        {
            this.name = name;
        }
    }

    /**
     * Store the name of a type of file we will
     * include in a nested fileType element.
     */
    public static class FileType
    {
        private String type;
        /**
         * Construct a file type with the given type name.
         * @param type the name of the file type.
         */
        public FileType(String type)
        {
            this.type = getTypeString(type);
        }

        /**
         * Construct an empty file type.
         */
        public FileType()
        {
            super();
        }

        /**
         * Sets the type of this file type. If the type
         * is already set, it is replaced.
         *
         * @param type the name of the file type.
         */
        public void setType(String type)
        {
            this.type = getTypeString(type);
        }

        /**
         * gets the corresponding type string out of the five possible filetypes.
         * @param fileType one of the five filetypes.
         * @return the type string representing the filetype this class serves.
         */
        private String getTypeString(String fileType)
        {
            // Maps the attribute value to the status prefix printed at the start of each "cvs -n
            // up" output line.
            if (fileType.equals(CvsReport.UNKNOWN))
            {
                return "? ";
            }
            else if (fileType.equals(CvsReport.MODIFIED))
            {
                return "M ";
            }
            else if (fileType.equals(CvsReport.CONFLICT))
            {
                return "C ";
            }
            else if (fileType.equals(CvsReport.ADDED))
            {
                return "A ";
            }
            else if (fileType.equals(CvsReport.UPDATE))
            {
                return "U ";
            }
            // Any other name maps to the text "undefined", so only output lines starting with that
            // word would be taken for it.
            return "undefined";
        }
    }
}
