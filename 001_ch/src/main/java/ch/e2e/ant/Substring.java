/*
 * Ant task, also run as a configuration task, that stores a substring of str in a property.
 * createValue picks exactly one rule, in priority order: text before a marker, text after a
 * marker, a begin/end index range, an end index alone, or the whole string. The Ant entry point
 * writes to a project property. The Properties entry point does the same checks but writes into
 * the given Properties and reports missing attributes as ConfigurationParseException.
 */
package ch.e2e.ant;

import ch.e2e.ant.gui.configuration.ConfigurationParseException;
import ch.e2e.ant.gui.configuration.types.ConfigurationTask;
import ch.e2e.resource.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class Substring extends Task implements ConfigurationTask {

	private String str;
	private String property;
	private String after;
	private String before;
	/**
	 * -1 marks an index as unset for both bounds.
	 */
	private int endIndex = -1;
	private int beginIndex = -1;
	/**
	 * Switches before and after from the first occurrence of the marker to the last.
	 */
	private boolean last = false;

	public void execute() throws BuildException {
		if (this.str == null) {
			throw new BuildException("The attribute 'str' of the substring task must be set");
		}
		if (this.property == null) {
			throw new BuildException("The attribute 'property' of the substring task must be set");
		}
		String value = createValue();

		// An unset property is created with setNewProperty; an existing one is overwritten with
		// setProperty.
		if (getProject().getProperty(this.property) == null) {
			getProject().setNewProperty(this.property, value);
		}
		else {
			getProject().setProperty(this.property, value);
		}
	}

	private String createValue() {
		// Stays empty when a marker rule is chosen but the marker is not found.
		String value = "";
		if (this.before != null) {
			int index;
			if (this.last) {
				index = this.str.lastIndexOf(this.before);
			}
			else {
				index = this.str.indexOf(this.before);
			}
			// For str "a.b.c" and before ".", index is 1 and the value is "a", or "a.b" with last;
			// a marker at position 0 or not found gives an empty value.
			if (index > 0) {
				value = this.str.substring(0,index);
			}
		}
		else if (this.after!=null) {
			int index;
			if (this.last) {
				// The index points just past the marker; if the marker is absent it becomes -1 +
				// marker length.
				index = this.str.lastIndexOf(this.after) + after.length();
			}
			else {
				index = this.str.indexOf(this.after) + after.length();
			}
			// For "a.b.c" and after ".", index 2 gives "b.c", or "c" with last; absent marker
			// gives 0, which fails this test, so the value stays empty.
			if (index > -1+after.length()) {
				value = this.str.substring(index);
			}				
		}
		else if (this.beginIndex != -1) {
			// Indexes go straight to String.substring, so values outside str throw
			// StringIndexOutOfBoundsException.
			if (this.endIndex == -1) {
				value = this.str.substring(this.beginIndex);
			}
			else {
				value = this.str.substring(this.beginIndex, this.endIndex);
			}
		}
		else if (this.endIndex!=-1) {
			value = this.str.substring(0, this.endIndex);
		}
		else {
			value = this.str;
		}
		return value;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setAfter(String after) {
		this.after = after;
	}

	public void setBefore(String before) {
		this.before = before;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setBeginIndex(int beginIndex) {
		this.beginIndex = beginIndex;
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void execute(Properties properties)
			throws ConfigurationParseException {
		if (this.str == null) {
			throw new ConfigurationParseException("The attribute 'str' of the substring task must be set");
		}
		if (this.property == null) {
			throw new ConfigurationParseException("The attribute 'property' of the substring task must be set");
		}
		String value = createValue();
		properties.setProperty(this.property, value);
	}

}
