package ch.e2e.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.optional.PropertyFile;

/**
 * Task which handles Ant property files and supports regular expressions.
 *
 */
public class RegexPropertyFile extends PropertyFile {

    /**
     * Values for the attribute propertyfile.
     */
    private File propertyfile;

    /**
     * The list of regular expressions.
     */
    private ArrayList regexEntries = new ArrayList();

    /**
     * Do the execution.
     * @throws BuildException on error
     */
    public void execute() throws BuildException {
        // The file is read and matched before super.execute(), so the regexes only see the keys
        // the file held before this run.
        if(this.propertyfile == null) {
            throw new BuildException("file token must not be null.", getLocation());
        }

        // data structures
        Properties properties;

        // read the file
        properties = readFile();

        // find matching entries
        findMatchingEntries(properties);

        // call the super class method
        super.execute();
    }

    /**
     * Search for entries in the given properties object which
     * match with one of the defined regular expressions.
     * @param properties the Properties object to be searched
     */
    private void findMatchingEntries(Properties properties) {
        // data structures
        RegexEntry regexEntry = null;
        // Every regex is tested against every key, so a key matched by two regexes gets two
        // entries, applied in the order the regexes were declared.
        String key;

        // loop over entries
        for(int i = 0, length = regexEntries.size(); i < length; i++) {
            // get the regex
            regexEntry = ((RegexEntry)regexEntries.get(i));

            // loop over property elements
            for(Iterator it = properties.keySet().iterator(); it.hasNext();) {
                // Pattern.matches must match the whole key, not just part of it: "a.b" matches
                // "axb" but not "xaxbx".
                key = (String)it.next();

                // check for matching
                if(Pattern.matches(regexEntry.key, key)) {
                    // found match, so create
                    createEntry(key, regexEntry);
                }
            }
        }
    }

    /**
     * Create one entry from the given key-RegexEntry pair.
     * @param key the key from the properties to be used
     * @param regexEntry the regular expression to be used
     */
    private void createEntry(String key, RegexEntry regexEntry) {
        // createEntry() registers the entry with the parent task, so super.execute() handles it
        // like a nested entry element.
        PropertyFile.Entry entry = createEntry();

        // set the values
        entry.setKey(key);
        // value, default and pattern are passed on as given, even when unset.
        entry.setValue(regexEntry.value);

        // operation and type are set only when given, so otherwise the parent's defaults apply.
        if(regexEntry.operation != null) {
            Entry.Operation operation = new Entry.Operation();
            // The string goes through the parent's enumerated attribute, which accepts only the
            // values the parent defines.
            operation.setValue(regexEntry.operation);
            entry.setOperation(operation);
        }
        entry.setDefault(regexEntry.defaultValue);
        entry.setPattern(regexEntry.pattern);
        if(regexEntry.type != null) {
            Entry.Type type = new Entry.Type();
            type.setValue(regexEntry.type);
            entry.setType(type);
        }
    }

    /**
     * Create a standard entry element which is the same as
     * a standard PropertyFile task.
     *
     * @return a RegexEntry
     *
     */
    public RegexEntry createRegexEntry() {
        // The entry is added to the list before Ant applies its attributes; declaration order is
        // the order of matching.
        RegexEntry entry = new RegexEntry();

        // add the entry
        regexEntries.add(entry);

        return entry;
    }

    /**
     * Read the file.
     *
     * @return a handle to a properties object
     * @throws BuildException on error
     */
    private Properties readFile() throws BuildException {
        // Data Structures
        Properties properties = new Properties();
        FileInputStream fis = null;
        try {
            // read the property file
            if (propertyfile.exists()) {
                try {
                    // read the file
                    fis = new FileInputStream(propertyfile);
                    properties.load(fis);
                } finally {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        } catch (IOException ioe) {
            // Only the exception's text is carried into the BuildException.
            throw new BuildException(ioe.toString());
        }

        return properties;
    }

    /**
     * Set the file token's value.
     *
     * @param propertyfile set the file token's value
     */
    public void setFile(File propertyfile) {
        this.propertyfile = propertyfile;
        // Both this class and the parent task need the file, so it is stored in both.
        super.setFile(propertyfile);
    }

    /**
     * Class which holds important parameter of RegexEntry tasks.
     *
     */
    public class RegexEntry {

        /**
         * The key attribute. It contains a regular expression.
         */
        private String key;

        /**
         * The type attribute.
         */
        private String type;

        /**
         * The operation attribute.
         */
        private String operation;

        /**
         * The value attribute.
         */
        private String value;

        /**
         * The defaultValue attribute.
         */
        private String defaultValue;

        /**
         * The pattern attribute.
         */
        private String pattern;

        /**
         * Set the default to the attribute value.
         *
         * @param defaultValue - set the field text to this value
         */
        public void setDefault(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        /**
         * Set the key to the attribute value.
         *
         * @param key - set the field text to this value
         */
        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Set the operation to the attribute value.
         *
         * @param operation - set the field text to this value
         */
        public void setOperation(String operation) {
            this.operation = operation;
        }

        /**
         * Set the pattern to the attribute value.
         *
         * @param pattern - set the field text to this value
         */
        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        /**
         * Set the type to the attribute value.
         *
         * @param type - set the field text to this value
         */
        public void setType(String type) {
            this.type = type;
        }

        /**
         * Set the value to the attribute value.
         *
         * @param value - set the field text to this value
         */
        public void setValue(String value) {
            this.value = value;
        }
    }
}
