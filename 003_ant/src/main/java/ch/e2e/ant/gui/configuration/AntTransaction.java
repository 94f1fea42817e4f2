package ch.e2e.ant.gui.configuration;

import ch.e2e.resource.Properties;
import ch.e2e.transaction.TransactionHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.input.InputHandler;

/**
 * Executes Ant.
 */
public class AntTransaction implements TransactionHandler {

    public static final String ANT_FILE = "ant.file";

    private Project project;

    private String targetName;

    private boolean autoproceed;

    private String antfile;

    private ArrayList errorHandler = new ArrayList();

    /**
     * Create Ant Transaction.
     *
     * @param antfile The AntFile to execute
     * @param targetName The Target to execute (may be null, to execute the default target)
     * @param antProperties The Properties to put into the project
     * @param autoproceed define, if should be auto-proceeded
     * @param basedir The basedir to run the Ant Run from
     * @throws TransformerException
     * @throws IOException
     *
     */
    public AntTransaction(final String antfile, final String targetName, final Properties antProperties,
	    final boolean autoproceed, final File basedir) throws IOException, TransformerException {
	super();

	this.autoproceed = autoproceed;

	// No error handler can be registered yet during construction, so this message reaches none;
	// without a factory, no project can be created.
	if (ConfigurationTools.antProjectFactory == null) {
	    doErrorHandling("The AntProjectFactory is not defined.");
	    throw new IllegalStateException("The AntProjectFactory is not defined.");
	} else {
	    this.antfile = antfile;
	    this.project = ConfigurationTools.antProjectFactory.getProject(antfile, antProperties, basedir);
	    // A null targetName falls back to the project's default target.
	    this.targetName = targetName == null ? this.project.getDefaultTarget() : targetName;
	}
    }

    /**
     * Add an AntTransactionErrorHandler
     *
     * @param errorHandler
     */
    public void addErrorHandler(final AntTransactionErrorHandler errorHandler) {
	this.errorHandler.add(errorHandler);
    }

    /**
     * remove an AntTransactionErrorHandler
     *
     * @param errorHandler
     */
    public void removeErrorHandler(final AntTransactionErrorHandler errorHandler) {
	this.errorHandler.remove(errorHandler);
    }

    /**
     * Sets the InputHandler for this Project
     *
     * @param inputHandler
     *            the InputHandler to be set
     */
    public void setInputHandler(final InputHandler inputHandler) {
	this.project.setInputHandler(inputHandler);
    }

    /**
     * Retrieves the Count of Tasks to be handled in this Transaction.
     *
     * @see TransactionHandler#getTaskCount()
     */
    public int getTaskCount() {
	int taskCount = 0;
	Iterator targets = project.getTargets().values().iterator();
	while (targets.hasNext()) {
	    Target target = (Target) targets.next();
	    if (target.getName().equals(this.targetName)) {
		taskCount = getTaskCount(target);
		break;
	    }
	}
	// An unknown target name gives a count of 0.
	return taskCount;
    }

    /**
     * Executes the Ant Project.
     *
     * @see TransactionHandler#doTransaction(Object)
     */
    public Object doTransaction(final Object transactionData) throws Throwable {
	// Exceptions from the build propagate to the caller; the result only carries autoproceed.
	this.project.executeTarget(this.targetName);
	return (this.autoproceed) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * @return Returns the targetName.
     */
    public String getTargetName() {
	return targetName;
    }

    /**
     * @return Returns the project.
     */
    public Project getProject() {
	return this.project;
    }

    private int getTaskCount(final Target target) {
	int taskCount = 0;
	Task[] tasks = target.getTasks();
	for (int i = 0; i < tasks.length; i++) {
	    Task task = tasks[i];
	    taskCount += getTaskCount(task);
	}
	return taskCount;
    }

    @SuppressWarnings("unchecked")
    private int getTaskCount(Task task) {
	int taskCount = 0;
	if (task.getTaskName().equalsIgnoreCase("antcall")) {
	    // The target attribute is taken as written in the build file, so a name still holding a
	    // property reference will not be found.
	    String targetStr = (String) task.getRuntimeConfigurableWrapper().getAttributeMap().get("target");
	    taskCount = getAntcallTaskCount(targetStr);
	} else {
	    Class taskClass = (Class) project.getTaskDefinitions().get(task.getTaskName());
	    if (taskClass != null && TaskContainer.class.isAssignableFrom(taskClass)) {
		RuntimeConfigurable wrapper = task.getRuntimeConfigurableWrapper();
		Enumeration children = wrapper.getChildren();
		int internalTasks = 0;
		while (children.hasMoreElements()) {
		    RuntimeConfigurable next = (RuntimeConfigurable) children.nextElement();
		    String name = next.getElementTag();
		    if (name.equalsIgnoreCase("antcall")) {
			String targetStr = (String) next.getAttributeMap().get("target");
			internalTasks += getAntcallTaskCount(targetStr);
		    } else {
			// Children that are not registered task names, such as nested types, are not counted.
			if (project.getTaskDefinitions().get(name) != null) {
			    internalTasks++;
			}
		    }
		}
		taskCount += internalTasks;
	    }
	}
	taskCount++;
	return taskCount;
    }

    @SuppressWarnings("unchecked")
    private int getAntcallTaskCount(String target) {
	int taskCount = 0;
	Target nextTarget = project.getTargets().get(target);
	if (nextTarget == null) {
	    // A missing antcall target is reported to the handlers and adds 0 to the count.
	    doErrorHandling("The target '" + target + "' could not be found in file '" + this.antfile + "'.");
	} else {
	    taskCount += getTaskCount(nextTarget);
	}
	return taskCount;
    }

    /**
     * Handlers are called in the order they were added; with none registered, the message is
     * dropped.
     */
    private void doErrorHandling(String message) {
	int length = this.errorHandler.size();
	for (int i = 0; i < length; i++) {
	    AntTransactionErrorHandler errorHandler = (AntTransactionErrorHandler) this.errorHandler.get(i);
	    errorHandler.error(message);
	}
    }

}
