/*
 * Ant task that writes the decimal hashCode of the hashObject string into the named property, and
 * fails the build if either attribute is unset.
 */
package ch.e2e.ant.tasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Hash extends Task {

    private String property;
    private Object hashObject;

    public void setProperty(String property) {
        this.property = property;
    }

    public void setHashObject(String hashObject) {
        this.hashObject = hashObject;
    }

    /**
     * {@inheritDoc}
     */
    public void execute() throws BuildException {
        if (property == null) {
            throw new BuildException("Attribute property must be set");
        }
        if (hashObject == null) {
            throw new BuildException("Attribute hashObject must be set");
        }
        // The setter depends on where the property already lives: an existing user property is
        // overwritten as a user property, an existing ordinary one through setProperty, and
        // otherwise setNewProperty creates it.
        if (getProject().getUserProperty(property) != null) {
            getProject().setUserProperty(property, String.valueOf(hashObject.hashCode()));
        } else if (getProject().getProperty(property) != null) {
            getProject().setProperty(property, String.valueOf(hashObject.hashCode()));
        } else {
            getProject().setNewProperty(property, String.valueOf(hashObject.hashCode()));
        }
    }

}
