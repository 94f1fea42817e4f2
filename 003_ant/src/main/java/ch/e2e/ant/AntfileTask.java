/*
 * Runs the inherited Ant task, which calls another build file, only when
 * ConfigurationTools.checkIfUnless accepts the if and unless values given through setIf and
 * setUnless.
 */
package ch.e2e.ant;

import ch.e2e.ant.gui.configuration.ConfigurationTools;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Ant;

public class AntfileTask extends Ant
{
	private String unless;
	private String ifString;
	
	public void execute() throws BuildException
	{
	  if (ConfigurationTools.checkIfUnless(ifString, unless, getProject()))
	    super.execute();
	}
	
	public void setIf(String ifString)
	{
	  this.ifString = ifString;
	}
	
	public void setUnless(String unless)
	{
	  this.unless = unless;
	}
}
