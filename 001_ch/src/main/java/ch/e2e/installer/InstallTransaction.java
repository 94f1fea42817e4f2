package ch.e2e.installer;

import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.transaction.TransactionHandler;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
 * Encapsulates the handling of a transaction during installation times.
 */
public class InstallTransaction implements TransactionHandler, InstallerConstants {
	public static java.util.ArrayList uncountedTasks = new java.util.ArrayList();
	private Project project;
	private String targetName;
	private String antfile;
	private boolean autoproceed = true;
	private java.util.Set countingTargets = new java.util.HashSet();
    
	static {
		uncountedTasks.add("echo");
		uncountedTasks.add("taskdef");
		uncountedTasks.add("property");
		uncountedTasks.add("input"); 
		uncountedTasks.add("typedef"); 
		uncountedTasks.add("path");
		uncountedTasks.add("classpath");
	}
/**
 * Creates an instance of InstallTransaction.
 * 
 * @param antTarget
 *            the name of the target focused during install time
 * @param properties
 *            the {@link ch.e2e.resource.Properties Properties} for this
 *            installation
 */
public InstallTransaction(
        String antfile,
        String antTarget,
        ch.e2e.resource.Properties properties, 
        File basedir) throws TransformerException, IOException {
    this.antfile = antfile;
    project = ConfigurationTools.antProjectFactory.getProject(antfile, properties, basedir);
	// A null target name falls back to the project's default target.
	targetName = antTarget == null ? project.getDefaultTarget() : antTarget;
}
/**
 * Sets the autoproceed property, used to specify if the entire installation should run
 * at once (in this case the maximum of the progressbar is determined by the total 
 * number of tasks to be executed) or step by step after the user saw some installation
 * documentation after a step and had to click to proceed.
 */
public void setAutoproceed(boolean autoproceed) {
	this.autoproceed = autoproceed;
}
/**
 * Adds a build listener to the installation.
 */
public void addBuildListener(org.apache.tools.ant.BuildListener listener) {
	project.addBuildListener(listener);
}
/**
 * Set the input handler to use.
 */
public void setInputHandler(org.apache.tools.ant.input.InputHandler inputHandler) {
	project.setInputHandler(inputHandler);
}
/**
 * Gets the number of tasks that will be executed during installation.
 */
public int getTaskCount() {
	int taskCount = 0;
	// Returns 0 when no target has the selected name.
	Iterator i = project.getTargets().values().iterator();
	while (i.hasNext()) {
		Target t = (Target) i.next();
		if (t.getName().equals(targetName)) {
			taskCount = getTaskCount(t);
			break;
		}
	}
	return taskCount;
}
/**
 * Executes the transaction.
 */
public Object doTransaction(Object o) throws Throwable {
	// executeTarget blocks until the target finishes, so the result is returned only afterwards.
	startInstallation(project, this.targetName);
	// started synchronously
	return this.autoproceed ? Boolean.TRUE : Boolean.FALSE;
}
/**
 * Get the name of the target to execute.
 * @return java.lang.String
 */
public String getTargetName() {
	return targetName;
}
/**
 * Starts the installation of the current project.
 * <br>
 * 
 * @param antProject
 *            the ant project to be executed
 * @param targetToExecute
 *            the target to be executed within the ant project
 */
private void startInstallation(Project antProject, String targetToExecute) {
	antProject.executeTarget(targetToExecute);
}
/**
 * Counts the tasks of the given target that will be executed during installation.
 */
private int getTaskCount(Target target) {
	Task[] tasks = target.getTasks();
	int c = 0;
	for (int ii = 0; ii < tasks.length; ii++) {
		Task nexttask = tasks[ii];
		c += getTaskCount(nexttask);
	}
	return c;
}
/**
 * Counts the tasks that will be executed during installation.
 * This adds +1 for the task itself.
 */
private int getTaskCount(Task task) {
	int c = 0;
	String name = task.getTaskName();
	// An antcall counts the tasks of the called target plus 1 for itself. For example, an antcall
	// to a target with 2 tasks gives 3.
	if (name.equalsIgnoreCase("antcall")) {
		c += getAntcallTaskCount((String)task.getRuntimeConfigurableWrapper().getAttributeMap().get("target"));
	} else {
		Class clazz = (Class) project.getTaskDefinitions().get(task.getTaskName());
		// A container counts only its direct children that are antcalls or defined tasks. Other
		// nested elements and deeper levels are not counted.
		if (clazz != null && TaskContainer.class.isAssignableFrom(clazz)) {
			RuntimeConfigurable rc = task.getRuntimeConfigurableWrapper();
			Enumeration e = rc.getChildren();
			int elements = 0;
			while (e.hasMoreElements()) {
				RuntimeConfigurable child = (RuntimeConfigurable) e.nextElement();
				String tag = child.getElementTag();
				if (tag.equalsIgnoreCase("antcall")) {
					elements += getAntcallTaskCount((String) child.getAttributeMap().get("target")) + 1;
				} else if (project.getTaskDefinitions().get(tag) != null) elements++;
			}
			c += elements;
		}
	}
	// Every task counts itself once. For example, a container with 3 task children gives 4.
	c++;
	return c;
}
/**
 * Gets the count of tasks to be executed for an antcall element.
 */
private int getAntcallTaskCount(String n) {
	int c = 0;
	if (!countingTargets.add(n)) {
		return c;
	}
	try {
	Target target = project.getTargets().get(n);
	// An unknown antcall target is reported as an error and ends the installer.
	if (target == null) {
		Installer.getInstance().showErrorAndExit("The target '" + n + "' could not be found in file '" + antfile
				+ "'.");
	}
	c += getTaskCount(target);
	} finally {
		countingTargets.remove(n);
	}
	return c;
}
}
