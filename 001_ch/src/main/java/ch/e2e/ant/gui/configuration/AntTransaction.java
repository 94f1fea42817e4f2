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
 * This <code>TransactionHandler</code> is used to execute an Ant Target under
 * the control of a <code>TransactionManager</code>.
 * 
 */
public class AntTransaction implements TransactionHandler {
	
	/**
	 * System property to store the name of the Ant script file being 
	 * executed. This is done by <code>Ant</code> itself.
	 */
	public static final String ANT_FILE = "ant.file";
	
	private Project project;
	
	private String targetName;
	
	private boolean autoproceed;

	private String antfile;
	
	private ArrayList errorHandler = new ArrayList();

	/**
	 * @param antfile		The filename of the Ant script.
	 *                      
	 * @param targetName   The name of the target to be executed.
	 * 						If <code>targetName</code> is set to <code>null</code>,
	 * 						the default target of the project is executed.
	 * 
	 * @param properties    A set of properties to be pre-set for the Ant project.
	 * 
	 * @param autoproceed	Defines whether the <code>TransactionManager</code>
	 * 						should continue processing immediately after the
	 * 						execution of the transaction,
	 * 						or whether some user interaction is needed
	 * 						to continue the processing. 
	 *                      
	 * @param basedir		The basedir passed to the Ant project factory.
	 * 
	 * @throws IOException 			if the Ant file could not be read.
	 * @throws TransformerException if the Ant file could not be processed.
	 */
	public AntTransaction(String antfile, String targetName, Properties properties, boolean autoproceed, File basedir) throws IOException, TransformerException {
		this.autoproceed = autoproceed;
		
		// Without a factory, no project can be created.
		if (ConfigurationTools.antProjectFactory == null) {
			doErrorHandling("The AntProjectFactory is not defined.");
			throw new IllegalStateException("The AntProjectFactory is not defined.");
		} else {
			this.antfile = antfile;
			this.project = ConfigurationTools.antProjectFactory.getProject(antfile, properties, basedir);
			// A null targetName means the project's default target.
			this.targetName = targetName == null ? project.getDefaultTarget() : targetName;
		}
	}

	/**
	 * Adds an error handler to handle error situations, which occur
	 * during the execution of this transaction.
	 * 
	 * @param errorHandler The error handler.
	 */
	public void addErrorHandler(AntTransactionErrorHandler errorHandler) {
		this.errorHandler.add(errorHandler);
	}
	
	public void removeErrorHandler(AntTransactionErrorHandler errorHandler) {
		this.errorHandler.remove(errorHandler);
	}
	
	/**
	 * Sets the input handler of the underlying Ant project.
	 */
	public void setInputHandler(InputHandler inputHandler) {
		project.setInputHandler(inputHandler);
	}
	
	/**
	 * Counts the tasks of targetName only; targets it depends on are not followed. Returns 0 when
	 * no target has that name.
	 */
	public int getTaskCount() {
		int taskCount = 0;
		Iterator targets = project.getTargets().values().iterator();
		while (targets.hasNext()) {
			Target target = (Target)targets.next();
			if (target.getName().equals(targetName)) {
				taskCount = getTaskCount(target);				
				break;
			}
		}	
		
		return taskCount;
	}
	
	/**
	 * @see ch.e2e.transaction.TransactionHandler#doTransaction(java.lang.Object)
	 */
	public Object doTransaction(Object transactionData) throws Throwable {
		project.executeTarget(targetName);
		// The result tells the TransactionManager whether to continue without user interaction.
		return autoproceed ? Boolean.TRUE : Boolean.FALSE;
	}
	
	/**
	 * Returns the name of the target that will be executed when calling doTransaction.
	 * 
	 * @return targetName
	 */
	public String getTargetName() {
		return targetName;
	}
	
	/**
	 * Returns the underlying Ant project created by the AntProjectFactory.
	 * @return The Ant project.
	 */
	public Project getProject() {
		return project;
	}
	
	// calculates the number of tasks the given target will execute
	// when executed.
	private int getTaskCount(Target target) {
		int taskCount = 0;
		
		Task[] tasks = target.getTasks();
		
		for (int i = 0; i < tasks.length; i++) {
			Task task = tasks[i];
			taskCount += getTaskCount(task);
		}
		return taskCount;
	}
	
	// calculates the number of tasks the given task will execute
	// when executed.
	// Tasks that implement TaskContainer count themselves plus their direct
	// child tasks.
	// A special case is the antcall task, which counts the tasks of the called
	// target. If the called target itself contains another antcall
	// task, recursions can occur.
	
	private int getTaskCount(Task task) {
		int taskCount = 0;
		
		// An antcall counts itself once plus every task of the called target.
		if (task.getTaskName().equalsIgnoreCase("antcall")) {
			String targetStr = (String)task.getRuntimeConfigurableWrapper().getAttributeMap().get("target");
			taskCount = getAntcallTaskCount(targetStr);
		} else {
			// Task names without a definition count only once, through the increment below.
			Class taskClass = (Class)project.getTaskDefinitions().get(task.getTaskName());
			if (taskClass != null) {
				if (TaskContainer.class.isAssignableFrom(taskClass)) {				
					RuntimeConfigurable wrapper = task.getRuntimeConfigurableWrapper();
					Enumeration children = wrapper.getChildren();
					int internalTasks = 0;
					while (children.hasMoreElements()) {
						RuntimeConfigurable next = (RuntimeConfigurable)children.nextElement();
						String name = next.getElementTag();
						// Only direct children are examined. A container holding two tasks counts
						// 3 in all.
						if (name.equalsIgnoreCase("antcall")) {
							String targetStr = (String)next.getAttributeMap().get("target");
							internalTasks += getAntcallTaskCount(targetStr);
						} else if (project.getTaskDefinitions().get(name) != null) {
							internalTasks++;
						}
					}
					
					taskCount += internalTasks;
				}
			}
		}
		taskCount++;
			
		return taskCount;
	}
	
	private int getAntcallTaskCount(String target) {
		int taskCount = 0;
		
		// A missing target is reported to the error handlers and contributes 0.
		Target nextTarget = (Target)project.getTargets().get(target);
		if (nextTarget == null) {
			doErrorHandling("The target '" + target + "' could not be found in file '" + antfile + "'.");
		} else {
			taskCount += getTaskCount(nextTarget);
		}

		return taskCount;
	}

	private void doErrorHandling(String message) {
		// Handlers are called in the order they were added; with none registered the message is
		// dropped.
		int length = errorHandler.size();
		for (int i = 0; i < length; i++) {
			AntTransactionErrorHandler errorHandler = (AntTransactionErrorHandler)this.errorHandler.get(i);
			errorHandler.error(message);
		}
	}
}
