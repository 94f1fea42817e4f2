package ch.e2e.ant;

import ch.e2e.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.optional.PropertyFile;

/**
 * Helps to handle property files with a little more ease and flexibility than
 * the default <code>propertyfile</code> Task provided by ant does.
 *
 *
 * Required:<p>
 * <table border="0">
 *  <tr><td>file</td><td>A File object poointing at the properties file to set the values.</td></tr>
 * </table>
 *
 * Optional:<p>
 * <table border="0">
 *  <tr><td>comment</td><td>An optional comment to be placed in the properties file.</td></tr>
 * </table>
 *
 * <<u>Nested Entry Element:</u> One or more nested Entry subtasks (may be implicit)
 * can be used to set or modify properties in the file. They contain the following:
 * <p>
 * <table border="0">
 *  <tr>
 *    <td valign="top" align="left">
 *      <table border="0">
 *        <tr><td>default</td><td>If the property wasn't previously set.</td></tr>
 *        <tr><td>key</td><td>key name for the property.</td></tr>
 *        <tr><td>operation</td><td>operation to perform on the value of the property.</td></tr>
 *        <tr><td>type</td><td>type of the property.</td></tr>
 *        <tr><td>value</td><td>value of the property.</td></tr>
 *      </table>
 *    </td>
 *    <td valign="top" align="left">
 *       <table border="0">
 *        <tr><td>Default value to set if no value is currently set.</td></tr>
 *        <tr><td>Name of the property to set.</td></tr>
 *        <tr>
 *          <td>An Operation instance which accepts the following values is accepted:
 *            <ul>
 *              <li>+  - increments the current value of the property.</li>
 *              <li>-  - decrements the current value of the property.</li>
 *              <li>"" - just sets the value of the property.</li></p>
 *            </ul>
 *          </td>
 *        </tr>
 *        <tr>
 *          <td>
 *            An Type instance which accepts an instance of the the following
 *            types (Date,Float,Integer)
 *          </td>
 *        </tr>
 *        <tr><td>String value to set the property to.</td></tr>
 *      </table>
 *    </td>
 *    <td valign="top" align="left">
 *      <table border="0">
 *         <tr><td>pattern</td><td>The format in which numbers and dates should be presented.</td></tr>
 *      </table>
 *    </td>
 *  </tr>
 * </table>
 *
 * <<u>Nested StringArrayEntry Element:</u> One or more nested StringArrayEntry subtasks (may be implicit)
 * can be used to set or modify a property which holds an array of strings as value.
 * Those elements hold their key in the 'key' attribute like the Entries and the
 * single values in subsets of this.
 * Holds the following attributes.
 * <p>
 * <table border="0">
 *  <tr><td>key</td><td>Name of the property to set the value to.</td></tr>
 *  <tr><td>removeDuplicates</td><td>whether or not double values shall be removed from the array.</td></tr>
 * </table>
 * <p>
 * To define that values of an array the attributes of a StringArrayEntry defines its values.
 * The single values are defined within some nested StringValue element.
 * </p>
 * <p>
 * To change a StringArrayEntry use the following operator attribute.
 * <table border="0">
 *  <tr><td>operation</td><td>accepts the following values (append, overwrite). Append is the default value for this Task.</td></tr>
 * </table>
 * </p>
 * Entries to remove are stored within the nested EntryRemover elements. Their keys
 * are matched against the keys of all the properties to remove all matching entries.
 * <p>
 * A StringArrayEntry within an EntryRemover removes one or more values from an array.
 * All values defined for this entry will be removed from the array. If no value
 * remains, the property is removed.
 * Holds the following fields:
 * <table border="0">
 *  <tr><td>key</td><td>key to identify the property which should be removed.</td></tr>
 *  <tr><td>values</td><td>a comma separated string with all values to remove.</td></tr>
 * </table>
 * </p>
 *
 * It is also possible to use loads of entries as nested elements.
 *
 * @see org.apache.tools.ant.taskdefs.optional.PropertyFile
 */
public class E2EPropertyFile extends PropertyFile
{
    /** File object of the property file to work with. */
    private File propertyfile;

    /** All RegexEntries in this container. */
    private ArrayList<RegexEntry> regexEntries = new ArrayList<RegexEntry>();
    /** All StringArrayEntriesin this container. */
    private ArrayList<StringArrayEntry> stringArrays = new ArrayList<StringArrayEntry>();
    /** All EntryRemovers whose entries should be removed from the file. */
    private ArrayList<EntryRemover> removers = new ArrayList<EntryRemover>();

    public E2EPropertyFile()
    {
        super();
    }

    /**
     * Does the work.
     *
     * @exception BuildException
     */
    public void execute() throws BuildException
    {
        // The file must be known here because it is read, and possibly rewritten, before the
        // parent task runs.
        if (propertyfile == null)
        {
            throw new BuildException("file token must not be null.", getLocation());
        }
        // A missing file gives empty properties rather than an error.
        Properties properties = readFile();

        // Regex keys are matched only against keys present in the file as read, so keys added by
        // string arrays below are not matched. Each match registers an ordinary entry for the
        // parent task.
        findMatchingEntries(properties);
        
        boolean changed = false;
        // Any string array or remover marks the file as changed, even if no value differs, so the
        // file is then rewritten.
        if (stringArrays.size() > 0)
        {
           changed = true;
           findStringArrays(properties);
        }
        if (removers.size() > 0)
        {
           changed = true;
           removeEntries(properties);
        }
        // Properties.store rewrites the whole file, so the original comments and key order are not
        // kept. An I/O error while storing fails the build.
        if (changed)
        {
           FileOutputStream fos = null;
           try
           {
              fos = new FileOutputStream(propertyfile);
              properties.store(fos, "");
           }
           catch (IOException ioe)
           {
              throw new BuildException(ioe.toString());
           }
           finally
           {
              if (fos != null)
              {
                 try
                 {
                    fos.close();
                 }
                 catch (IOException ignore)
                 {
                    // ignore
                 }
              }
           }
        }
        
        // Runs last so the parent reads the file as just rewritten and applies the plain and
        // regex-derived entries on top of it.
        super.execute();
    }

    public void setFile(File file)
    { 
       // Kept here as well because this class reads and writes the file itself.
       propertyfile = file;
       super.setFile(file);
    }
    
    /**
     * Nested creator, creates a new RegexEntry for each (Ant)'name' required
     */
    public RegexEntry createRegexEntry()
    {
       RegexEntry entry = new RegexEntry();
        regexEntries.add(entry);
        return entry;
    }

    /**
     * Nested creator, creates a new StringArrayEntry for each (Ant)'key' required
     */
    public StringArrayEntry createStringArrayEntry()
    {
       StringArrayEntry entry = new StringArrayEntry();
       stringArrays.add(entry);
       return entry;
    }
    
    /**
     * Nested creator, creates a new EntryRemover for each (Ant)'key' required
     */
    public EntryRemover createEntryRemover()
    {
       EntryRemover entryRemover = new EntryRemover();
        removers.add(entryRemover);
        return entryRemover;
    }

    /**
     * Creates new Entries from all matching RegexEntries found in the properties.
     * @param properties all key-value pairs of a propertys file.
     */
    private void findMatchingEntries(Properties properties)
    {
        for (RegexEntry regexEntry : regexEntries)
        {
            for (Object o : properties.keySet())
            {
                String key = (String) o;
                // Pattern.matches must match the whole key: "a\.b.*" matches "a.b.c" but not
                // "x.a.b".
                if (Pattern.matches(regexEntry.getKey(), key))
                {
                    createEntry(key, regexEntry);
                }
            }
        }
    }

    /**
     * Creates a new Entry from a RegexEntry.
     *
     * @param key key to identify the property.
     * @param regexEntry the source to copy all settings from.
     */
    private void createEntry(String key, RegexEntry regexEntry)
    {
        // Registers a new entry with the parent task, which applies it during super.execute().
        PropertyFile.Entry entry = createEntry();
        entry.setKey(key);
        entry.setValue(regexEntry.getValue());
        
        // Operation and type are only set when given, so otherwise the parent's defaults apply.
        if (regexEntry.operation != null)
        {
        	PropertyFile.Entry.Operation operation = new PropertyFile.Entry.Operation();
        	operation.setValue(regexEntry.operation);
        	entry.setOperation(operation);        	
        }
        entry.setDefault(regexEntry.defaultValue);
        entry.setPattern(regexEntry.pattern);
        if (regexEntry.type != null)
        {
        	PropertyFile.Entry.Type type = new PropertyFile.Entry.Type();
        	type.setValue(regexEntry.type);
        	entry.setType(type);        	
        }
    }
    
    /**
     * Reads the property file.
     *
     * @return Properties of the read out of the file.
     * @throws BuildException
     */
    private Properties readFile() throws BuildException
    {
       Properties properties = new Properties();
        try
        {
           if (propertyfile.exists())
           {
              FileInputStream fis = null;
              try
              {
                 fis = new FileInputStream(propertyfile);

                 properties.load(fis);
              }
              finally
              {
                 if (fis != null)
                 {
                    try
                    {
                       fis.close();
                    }
                    catch (Exception ignore)
                    {
                       // ignore
                    }
                 }
              }
           }
       }
      catch (IOException ioe)
      {
          throw new BuildException(ioe.toString());
      }
      return properties;
   }

    /**
     * Removes the entries found in the containers.
     * see EntryRemovers or SimpleEntry
     *
     * @param properties from the property file.
     */
    private void removeEntries(Properties properties)
    {
        for (EntryRemover remover : removers)
        {
            for (SimpleEntry entry : remover.entries)
            {
                // Both subclasses extend SimpleEntry, so they must be tested before the plain
                // case. The plain case removes only the exact key.
                if (entry instanceof StringArrayEntry)
                {
                    removeStringArrayEntry((StringArrayEntry) entry, properties);
                }
                else if (entry instanceof RegexEntry)
                {
                   removeRegexEntry((RegexEntry) entry, properties);
                }
                else 
                {
                	properties.remove(entry.getKey());
                }
            }
        }
    }
    
    /**
     * All entries whose key matches the key of the entry will be removed.
     *
     * @param regexEntry each property whose key matches the key of this entry
     *                   as a regex pattern will be removed.
     */
    private void removeRegexEntry(RegexEntry regexEntry, Properties properties)
    {
       // Iterates over a copy of the keys because removing from the live key set while looping
       // over it would fail.
       for (Object o : new ArrayList<Object>(properties.keySet()))
       {
           String key = (String) o;
           if (Pattern.matches(regexEntry.getKey(), key))
           {
               properties.remove(key);
           }
       }
    }

    /**
     * Tries to store all StringArrayEntries and adding the new values into the property or setting them.
     *
     * @param properties all key-values of the property file to work with.
     */
    private void findStringArrays(Properties properties)
    {
        for (StringArrayEntry stringArray : stringArrays)
        {
            Object value = properties.get(stringArray.getKey());
            String[] values = stringArray.getValues();
            // A missing key is created from the given values, whatever the operation.
            if (value == null)
            {
               properties.put(stringArray.getKey(), StringTools.createArrayString(values));
            }
            else
            {
                // Only "overwrite", in any letter case, replaces the old value; every other
                // operation appends.
                if (stringArray.operation.equalsIgnoreCase(StringArrayEntry.OVERWRITE))
                {
                    properties.put(stringArray.getKey(), StringTools.createArrayString(values));
                }
                else
                {
                    String[] oldValue = null;
                    if (value instanceof String)
                    {
                        try
                        {
                            // The stored string is parsed with StringTools. If it is not a valid
                            // array string, it is kept as a single value.
                            oldValue = StringTools.createStringArray((String) value);
                        }
                        catch (ParseException e)
                        {
                            // no valid array string, use the plain value
                            oldValue = new String[] {(String) value};
                        }
                    }
                    else if (value instanceof String[])
                    {
                        oldValue = (String[]) value;
                    }
                    if (oldValue == null)
                    {
                        properties.put(stringArray.getKey(), StringTools.createArrayString(values));
                    }
                    else
                    {
                        // Old values come first, new ones after. Example: old {a, b} plus {b, c}
                        // gives {a, b, b, c}.
                        String[] newValue = new String[oldValue.length + values.length];
                        System.arraycopy(oldValue, 0, newValue, 0, oldValue.length);
                        System.arraycopy(values, 0, newValue, oldValue.length, values.length);
                        // Keeps the first occurrence of each value, in order: {a, b, b, c} becomes
                        // {a, b, c}.
                        if (stringArray.removeDuplicates)
                        {
                            ArrayList<String> strings = new ArrayList<String>();
                            for (String s : newValue)
                                if (!strings.contains(s))
                                    strings.add(s);
                            newValue = new String[strings.size()];
                            strings.toArray(newValue);
                        }
                        properties.put(stringArray.getKey(), StringTools.createArrayString(newValue));
                    }
                }
            }
        }
    }
        
    /**
     * Removes values from a property which represents a String array of values.
     *
     * @param entry defines the values to remove from the array.
     * @param properties property holding the values as String or String[] values.
     */
    private void removeStringArrayEntry(StringArrayEntry entry, Properties properties)
    {
        String value = properties.getProperty(entry.getKey());
        if (value != null)
        {
            try
            {
                String[] values = StringTools.createStringArray(value);
                ArrayList<String> existingValues = new ArrayList<String>(Arrays.asList(values));
                for (String s : entry.getValues())
                {
                    // ArrayList.remove drops only the first equal element per listed value:
                    // removing {a} from {a, b, a} leaves {b, a}.
                    existingValues.remove(s);
                }
                // An array left with no values removes the whole property.
                if (existingValues.size() == 0)
                {
                    properties.remove(entry.getKey());
                }
                else
                {
                    String[] newValues = new String[existingValues.size()];
                    existingValues.toArray(newValues);
                    properties.put(entry.getKey(), StringTools.createArrayString(newValues));
                }
            }
            catch (ParseException e)
            {
                // values which are no valid array string are left unchanged
            }
        }

    }
    
    /**
     * Helper class to store the properties in.
     *
     */
    public class RegexEntry extends SimpleEntry
    {
    	/**
    	 * The key of this entry is a regular expression matched against whole property keys. These
    	 * settings are copied onto every entry generated from it, and null leaves the parent's
    	 * default.
    	 */
    	private String type;
    	private String operation;
        private String defaultValue;
        private String pattern;

        public void setDefault(String defaultValue)
        {
            this.defaultValue = defaultValue;
        }
        
        public void setOperation(String operation)
        {
           this.operation = operation;
        }
    
        public void setPattern(String pattern)
        {
           this.pattern = pattern;
        }
    
        public void setType(String type) 
        {
        	this.type = type;
        }   
    }

    /**
     * Assists in the work for a string array entry within a property file.
     */
    public class StringArrayEntry extends SimpleEntry
    {
        /**
         * Values for the operation attribute. Only OVERWRITE is tested, ignoring case; anything
         * else appends.
         */
        private static final String APPEND = "append";
        private static final String OVERWRITE = "overwrite";
        /** Operation to perform on the value of this entry. */
        private String operation = APPEND;
        /** List of all single values this entry shall hold. */
        ArrayList<StringValue> values = new ArrayList<StringValue>();
        /** If double values shall be removed. */
        private boolean removeDuplicates = false;
        
        public void setOperation(String operation)
        {
           this.operation = operation;
        }
        
        public void setRemoveDuplicates(boolean removeDuplicates)
        {
            this.removeDuplicates = removeDuplicates;
        }
        
        /**
         * Creates a new StringValue equipped with an input as value as xml element.
         *
         * @return StringValue which will be appended to the StringArray when added.
         */
    	public StringValue createValue()
    	{
    		StringValue value = new StringValue();
            values.add(value);
            return value;
    	}
    	
    	public void setValue(String value)
    	{
            // Splits on commas without trimming: "a, b" gives "a" and " b". No property
            // substitution happens here, unlike addText.
            String[] values = value.split(",");
            for (String s : values)
            {
                this.values.add(new StringValue(s));
            }
        }
        
        /**
         * Returns all String values of the contained StringValues.
         *
         * @return String[] as array of
         */
        public String[] getValues()
        {
            String[] result = new String[values.size()];
            for (int i = 0; i < values.size(); i++)
            {
                result[i] = values.get(i).value;
            }
            return result;
        }
    }

    /**
     * Stores a string's value in this object.
     * This does also some substitution to replace properties within the value.
     */
    public class StringValue
    {
        /** text to store */
        private String value;
        
        /**
         * Default constructor.
         */
        public StringValue()
        {
            super();
        }
        
        /**
         * Initial constructor for a new StringObject.
         *
         * @param value value to store.
         */
        public StringValue(String value)
        {
            this.value = value;
        }
        
        /**
        * Sets the nested text as value. Properties are substituted.
        * @param msg the text to store.
        */
       public void addText(String msg) 
       {
            // ${...} references are replaced with current project property values; unknown ones
            // stay as written.
            value = getProject().replaceProperties(msg);
        }   
    }
    
    /**
     * Helpwer class for holding SImpleEntries only which shall be removed
     * from the property file.
     */
    public class EntryRemover
    {
        /** All entries to remove. */
        private ArrayList<SimpleEntry> entries = new ArrayList<SimpleEntry>();

        /**
         * Inside a remover, every property whose whole key matches the regex is removed.
         */
        public RegexEntry createRegexEntry()
        {
            RegexEntry entry = new RegexEntry();
            entries.add(entry);
            return entry;
        }

        /**
         * Inside a remover, only the listed values are taken out of the array property.
         */
        public StringArrayEntry createStringArrayEntry()
        {
            StringArrayEntry entry = new StringArrayEntry();
            entries.add(entry);
            return entry;
        }

        /**
         * Inside a remover, a plain entry removes exactly its key.
         */
        public SimpleEntry createEntry()
        {
            SimpleEntry entry = new SimpleEntry();
            entries.add(entry);
            return entry;
        }
    }
    
    /**
     * Implements the Simpleentries for providing simple containers.
     */
    public class SimpleEntry 
    {

        /** key of the simpleEntry */
        private String key;

        /** value of the simpleEntry */
        private String value;

        /**
         * Getter for the key.
         * 
         * @return String with the key.
         */
        public String getKey()
        {
            return key;
        }

        /**
         * Sets the key to be a String with its key.
         * 
         * @param key String with the key.
         */
        public void setKey(String key)
        {
            this.key = key;
        }

        /**
         * Getter for the value.
         * 
         * @return String with the value.
         */
        public String getValue()
        {
            return value;
        }

        /**
         * Sets the value to be a String with its value.
         * 
         * @param value String with the value.
         */
        public void setValue(String value)
        {
            this.value = value;
        }
    }
}
