package ch.e2e.ant;

import ch.e2e.io.FileUtilities;
import ch.e2e.util.StringTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;

/**
 * Replace at several locations a string with another string.
 *
 *
 */
public class StringReplacer extends Task {

    /**
     * The string to be replaced.
     */
    private String oldstr;

    /**
     * The replacement string.
     */
    private String newstr;

    /**
     * The value.
     */
    private String value;

    /**
     * The name of the property.
     */
    private String property;

    /**
     * Identifies whether the case of the searched strings is important or not.
     */
    private boolean ignorecase = false;

    /**
     * the file attribute.
     */
    private File file;

    /**
     * The backup file for file replacement.
     */
    private File backupFile;

    /**
     * List holding the replacements.
     */
    private ArrayList<Replacement> replacements;

    /**
     * Constructor.
     */
    public StringReplacer() {
        replacements = new ArrayList<Replacement>();
    }

    /**
     * Execute the task.
     *
     * @throws BuildException if we fail.
     */
    public void execute() throws BuildException {
        // With a file only the nested replacement elements apply; oldstr, newstr, value and
        // property are used only without a file.
        if(file == null) {
            if(backupFile != null) {
                throw new BuildException("The attribute backupfile is " +
                    "only allowed if the attribute file is set.");
            }

            // do the replacement
            executeOneReplace();
        }
        else {
            // do the replacement on a file
            executeFileReplacement();
        }
    }

    /**
     * Perform the replacement.
     *
     * @throws BuildException
     * if - file IO problems - problems with the XML config
     */
    private void executeFileReplacement() throws BuildException {
        // copy the file
        if(backupFile != null) {
            try {
                // The backup is taken before the file is read, so it holds the unchanged content.
                FileUtilities.copyFile(file, backupFile, true);
            }
            catch(IOException e) {
                // Log the problem.
                Logger.getAnonymousLogger().severe("Caught a " +
                    e.getClass().getName() + ": " + e.getMessage());
                Logger.getAnonymousLogger().throwing(
                    getClass().getName(), "", e);

                // A failed backup stops the task before the file is changed.
                throw new BuildException("Could not copy " + file
                    + " to " + backupFile + ": " + e.getMessage());
            }
        }

        // declare
        String line = null;
        BufferedReader in = null;
        PrintWriter out = null;
        // The whole file is kept in memory because it is written back to the same path, which
        // FileWriter truncates on opening.
        ArrayList<String> lines = new ArrayList<String>();
        int length = 0;

        // read the file
        try {
            in = new BufferedReader(new FileReader(file));
            // readLine drops the line terminators and println writes the platform separator, so
            // line endings become the platform's and a final newline is always written.
            line = in.readLine();
            while(line != null) {
                // perform replacements
                line = replaceAll(line);

                // add line
                lines.add(line);

                // read next line
                line = in.readLine();
            }
        }
        catch(FileNotFoundException e) {

            // Log the problem.
            Logger.getAnonymousLogger().severe("Caught a " +
                e.getClass().getName() + ": " + e.getMessage());
            Logger.getAnonymousLogger().throwing(
                getClass().getName(), "", e);

            throw new BuildException("could not open " + file + " for reading: " +
                    e.getMessage());
        }
        catch(IOException e) {

            // Log the problem.
            Logger.getAnonymousLogger().severe("Caught a " +
                e.getClass().getName() + ": " + e.getMessage());
            Logger.getAnonymousLogger().throwing(
                getClass().getName(), "", e);

            throw new BuildException("Error reading from " + file + ": " +
                    e.getMessage());
        }
        finally {
            try {
                if(in != null) {
                    in.close();
                }
            }
            catch(IOException e) {
                // do nothing
            }
        }

        // write the file
        try {
            out = new PrintWriter(new FileWriter(file));

            // wrote lines
            length = lines.size();
            for(int i=0; i<length; i++) {
                line = lines.get(i);
                out.println(line);
            }
            if(out.checkError()) {
                throw new IOException("Error writing lines");
            }
        }
        catch(IOException e) {

            // Log the problem.
            Logger.getAnonymousLogger().severe("Caught a " +
                e.getClass().getName() + ": " + e.getMessage());
            Logger.getAnonymousLogger().throwing(
                getClass().getName(), "", e);


            throw new BuildException("Could not write to " + file +
                ": " + e.getMessage());
        }
        finally {
            try {
                out.close();
            }
            catch(Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Replace all.
     * @param line the line
     * @return a handle to the replacement string
     */
    private String replaceAll(String line) {
        // local variables
        StringReplacer.Replacement replacement = null;
        int length = replacements.size();

        // loop over all replacements
        for(int i=0; i<length; i++) {
            replacement = replacements.get(i);

            // Replacements run in declaration order, each on the previous result: a→b followed by
            // b→c turns "a" into "c".
            line = StringTools.replaceAll(line, replacement.oldstring,
                    replacement.newstring, ignorecase);
        }

        return line;
    }

    /**
     * Set the file to the type File attribute file.
     *
     * @param file
     *      File attribute from ANT Build file. Must not be null.
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Set the backup file.
     * @param backupFile the backup file
     */
    public void setBackupFile(File backupFile) {
        this.backupFile = backupFile;
    }

    /**
     * Create an replacement. The raw value
     * will be converted to a replacement object.
     *
     * @return The replacement created.
     */
    public Object createReplacement() {
        StringReplacer.Replacement replacement = new Replacement();
        // Nested replacements are applied in the order they are created here.
        replacements.add(replacement);

        return replacement;
    }

    /**
     * Set the value to the attribute value.
     *
     * @param value
     *  - set the field text to this value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Set the oldstr to the attribute value.
     *
     * @param oldstr - set the field text to this value
     */
    public void setOldstr(String oldstr) {
        this.oldstr = oldstr;
    }

    /**
     * Set the newstr to the attribute value.
     *
     * @param newstr - set the field text to this value
     */
    public void setNewstr(String newstr) {
        this.newstr = newstr;
    }

    /**
     * Set the property to the attribute value.
     *
     * @param property - set the field text to this value
     */
    public void setProperty(String property) {
        this.property = property;
    }

    /**
     * Set the ignorecase attribute. If this flag is set to true
     * then the case of strings is not important.
     *
     * @param ignorecase - true or false
     */
    public void setIgnorecase(boolean ignorecase) {
        this.ignorecase = ignorecase;
    }

    /**
     * Perform the replacement on the single value and store the
     * result in the property.
     *
     */
    private void executeOneReplace() {
        // check the attributes
        if(replacements.size() == 0 && oldstr == null) {
            // A nested replacement element can stand in for oldstr.
            throw new BuildException("The attribute 'oldstr' must be specified.");
        }
        if(value == null) {
            throw new BuildException("The attribute 'value' must be specified.");
        }
        if(property == null) {
            throw new BuildException("The attribute 'property' must be specified.");
        }

        // set properties
        String value = PropertyHelper.getPropertyHelper(getProject()).
            replaceProperties("", this.value, null);
        // Attribute values are expanded for ${...} references again at execution time.
        String oldstr = PropertyHelper.getPropertyHelper(getProject()).
            replaceProperties("", this.oldstr, null);
        String newstr = PropertyHelper.getPropertyHelper(getProject()).
            replaceProperties("", this.newstr, null);

        // The single oldstr/newstr pair is used only when both are present; otherwise the nested
        // replacements apply, and with none the value is stored unchanged.
        if((oldstr != null) && (newstr != null)) {
            value = StringTools.replaceAll(value, oldstr, newstr,
                    ignorecase);
        }
        else {
            value = replaceAll(value);
        }

        // Whichever kind of property already exists is updated; a new one is created only when it
        // is absent.
        if(getProject().getUserProperty(property) != null) {
            getProject().setUserProperty(property, value);
        }
        else if(getProject().getProperty(property) != null) {
            getProject().setProperty(property, value);
        }
        else {
            getProject().setNewProperty(property, value);
        }

    }

    /**
     * Class for holding replacement data.
     *
     */
    public class Replacement {
        /**
         * The old string used by this replacement.
         */
        private String oldstring;

        /**
         * The new string used by this replacement.
         */
        private String newstring;

        /**
         * Set the new string.
         *
         * @param newstring
         *            The value of newstr attribute.
         */
        public void setNewString(String newstring) {
            this.newstring = newstring;
        }

        /**
         * Set the old string.
         *
         * @param oldstring
         *            The value of oldstring attribute.
         */
        public void setOldString(String oldstring) {
            this.oldstring = oldstring;
        }
    }


}
