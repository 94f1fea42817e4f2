/*
 * Ant task that stores the hash code of the given hashObject text in the named property, and fails
 * the build if either attribute is missing.
 */
package ch.e2e.ant.tasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Hash  extends Task {
    private String property;
    private Object hashObject;
    
    public void setProperty(String property){
        this.property = property;        
    }
    
    public void setHashObject(String hashObject){
        this.hashObject = hashObject;
    }
    
    public void execute () throws BuildException {
        if (property == null) throw new BuildException ("Attribute property must be set");
        if (hashObject == null) throw new BuildException ("Attribute hashObject must be set");
        // The string's hashCode is stable from run to run, so for example "ab" always gives
        // 97*31+98 = 3105. An existing user property is overwritten, then an ordinary property;
        // otherwise setNewProperty creates the property.
        if (this.getProject().getUserProperty(property) != null)
            this.getProject().setUserProperty(property, String.valueOf(hashObject.hashCode()));
        else if (this.getProject().getProperty(property) != null)
            this.getProject().setProperty(property, String.valueOf(hashObject.hashCode()));
        else this.getProject().setNewProperty(property, String.valueOf(hashObject.hashCode()));
    }    
}
