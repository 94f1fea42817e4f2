package ch.e2e.installer.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.installer.SystemInterface;

import java.io.File;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Creates windows shortcuts
 * 
 */
public class Shortcut extends Task implements Logging {

    private File target;

    private File link;

    private File workingdir;

    private String shortcutDescription;

    private ArrayList arguments = new ArrayList();

    private String ifString;

    private String unless;

    private String os;

    /**
     * {@inheritDoc}.
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
        // Attribute checks run only when the os, if and unless conditions match, so a missing
        // target or link is not reported when the shortcut is skipped.
        if (checkExecution()) {
            if (target == null) { throw new BuildException("The attribute 'target' must be set."); }
            if (link == null) { throw new BuildException("The attribute 'link' must be set."); }
            // The folder that will hold the link is created first, so the shortcut can be written
            // into a new location.
            if (!link.getParentFile().exists()) {
                link.getParentFile().mkdirs();
            }
            // Without an explicit working directory, the shortcut starts in the folder that holds
            // the link.
            if (workingdir == null) {
                workingdir = link.getParentFile();
            }
            try {
                // An unset description is passed as an empty string, never null.
                shortcutDescription = (shortcutDescription == null ? "" : shortcutDescription);
                log("creating Shortcut from '" + link + "' to '" + target + "'", Project.MSG_INFO);
                int result = SystemInterface.getInstance().createShortcut(target, link, shortcutDescription, workingdir,
                        getArguments());
                log("result " + result, Project.MSG_INFO);
            } catch (Exception ex) {
                logger.throwing(getClass().getName(), "execute", ex);
                // Any failure while creating the shortcut fails the build, with the cause kept.
                throw new BuildException(ex);
            }
        }
    }


    /**
     * Defines the condition under which this shortcut shall be created.
     * 
     * @param ifString the condition
     */
    public void setIf(String ifString) {
        this.ifString = ifString;
    }


    /**
     * Defines the condition under which this shortcut shall not be created.
     * 
     * @param unless the condition
     */
    public void setUnless(String unless) {
        this.unless = unless;
    }


    /**
     * @param link the link to set
     */
    public void setLink(File link) {
        this.link = link;
    }


    /**
     * @param shortcutDescription the shortcutDescription to set
     */
    public void setShortcutDescription(String shortcutDescription) {
        this.shortcutDescription = shortcutDescription;
    }


    /**
     * @param target the target to set
     */
    public void setTarget(File target) {
        this.target = target;
    }


    /**
     * @param workingdir the workingdir to set
     */
    public void setWorkingdir(File workingdir) {
        this.workingdir = workingdir;
    }


    /**
     * @param os the os to set
     */
    public void setOs(String os) {
        this.os = os;
    }

    /**
     * @param argument the argument to set
     */
    public void addArgument(Argument argument) {
        arguments.add(argument);
    }

  
    /**
     * @return true if execution is well caracterized for the current os
     */
    private boolean checkExecution() {
        // The OS is checked first, and if/unless are evaluated only when the OS matches.
        boolean result = ConfigurationTools.checkOs(os);
        if (result) {
            result = ConfigurationTools.checkIfUnless(ifString, unless, getProject());
        }
        return result;
    }
    

    /**
     * Joins argument values with single spaces in the order they were added, with no quoting. For
     * example "-a" and "b c" give "-a b c". No arguments give "".
     */
    private String getArguments() {
        int length = arguments.size();
        StringBuffer argumentsBuffer = new StringBuffer();
        for (int i=0; i<length; i++) {
            argumentsBuffer.append(arguments.get(i).toString() + ' ');
        }
        return argumentsBuffer.toString().trim();
    }
    
    
    /**
     * Nested argument element; its value is used as is by getArguments.
     */
    public static class Argument {
        
        private String value;

        public void setValue(String value) {
            this.value = value;
        }
        
        public String toString() {
            return value;
        }
        
    }
    
}
