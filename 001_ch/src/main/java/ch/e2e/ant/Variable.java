/*
 * Copies the value of the property named by key into the user property named by property. If the
 * key has no value, the default is used. When neither gives a value, nothing is set.
 */
package ch.e2e.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Variable extends Task {

	private String defaultValue;
	private String key;
	private String property;

	public void execute() throws BuildException {
		if (this.property == null) {
			throw new BuildException ("The attribute 'property' must be set.");
		}
		if (this.key == null) {
			throw new BuildException ("The attribute 'key' must be set.");
		}
		// An ordinary property is looked up first, then a user property with the same name.
		String value = getProject().getProperty(this.key);
		if (value == null) {
			value = getProject().getUserProperty(this.key);
		}
		if (value == null) {
			value = this.defaultValue;
		}
		if (value != null) {
			// Stored as a user property, so it overwrites an earlier value of the target.
			getProject().setUserProperty(this.property, value);
		}
	}

	public void setDefault(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setProperty(String property) {
		this.property = property;
	}

}
