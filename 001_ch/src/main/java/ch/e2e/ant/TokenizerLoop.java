package ch.e2e.ant;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * Container that runs its nested tasks once per token of str. The current token is held in the
 * property named by token. Delimiters default to space and comma, and StringTokenizer skips empty
 * tokens.
 */
public class TokenizerLoop extends Task implements TaskContainer {

	private ArrayList insertedTasks = new ArrayList();
	private String ifString;
	private String unless;
	private String token = "next.token";
	private String delim = " ,";
	private String str;

	public void addTask (Task task) {
		this.insertedTasks.add(task);
	}

	public void execute() throws BuildException {
		// Both condition names may contain property references. They are checked once, before the
		// loop.
		if (!testIfCondition(this.ifString, getProject()) || !testUnlessCondition(this.unless, getProject())) {
			return;
		}
		if (this.str == null) {
			throw new BuildException("The str attribute must be set.", getLocation());
		}
		StringTokenizer tokenizer = new StringTokenizer(this.str, this.delim);
		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			// setProperty overwrites on every pass, so after the loop the property holds the last
			// token.
			getProject().setProperty(this.token, nextToken);
			// Reconfigured before each pass so that attributes are expanded against the property
			// just set.
			reconfigure();
			int length = this.insertedTasks.size();
			for (int i = 0; i < length; i++) {
				Task nextTask = (Task)this.insertedTasks.get(i);
				nextTask.perform();
			}
		}
	}

	public void setStr(String str) {
		this.str = str;
	}

	public void setDelim(String delim) {
		this.delim = delim;
	}
	
	public void setToken(String token) {
		this.token = token;
	}

	public void setIf(String ifString) {
		this.ifString = ifString;
	}

	public void setUnless(String unless) {
		this.unless = unless;
	}

	/**
	 * An invalid task is configured as usual; otherwise the wrapper is
	 * configured directly, so the task can be configured again for every token.
	 */
	public void maybeConfigure() throws BuildException {
		if (isInvalid()) {
			super.maybeConfigure();
		} 
		else {
			getRuntimeConfigurableWrapper().maybeConfigure(getProject(), false);
		}
	}
	
    /**
     * True when ifCond is null, or when the property it names, after expansion, is set.
     */
    private static boolean testIfCondition(String ifCond, Project project) {
        boolean test = true;
        if (ifCond != null) {
            String test1 = project.replaceProperties(ifCond);
            test = project.getProperty(test1) != null;
        }       
        return test;
    }
    /**
     * test whether a unless condition is fulfilled
     * a unless condition is true if a property has not been set
     * calling this method with null will return true
     */
    private static boolean testUnlessCondition(String unlessCond, Project project) {
        boolean test = true;
        if (unlessCond != null) {
            String test1 = project.replaceProperties(unlessCond);
            test = project.getProperty(test1) == null;
        }
        return test;
    }

}
