package ch.e2e.ant.types;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.condition.Condition;

/**
 * Ant condition used to decide if a given file object represents a file
 * (not a directory).
 */

public class IsFile implements Condition 
{

	public File file;

	public void setFile(File f)
	{
		file = f;
	}

	/**
	 * The file attribute is required; directories and missing paths evaluate to false.
	 */
	public boolean eval() throws BuildException
	{
		if (file == null)
		{
			throw new BuildException("The attribute file must be set.");
		}
		return file.isFile();
	}

}
