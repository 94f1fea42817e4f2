/*
 * An Ant task that loads the class named by the test attribute and passes it to JUnitTest through
 * the TestTask interface. If nested classpath elements were given, the class is loaded through a
 * child-first class loader that is also installed as the thread context loader. The finally block
 * resets and discards that loader, so no loader outlives an execute call.
 */
package ch.e2e.ant.tasks.test;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.CommandlineJava;
import org.apache.tools.ant.types.Path;

/**
 * Run a test class and display the results in a graphical user
 * interface.
 */
public class JUnitViewTask extends Task {
	
	private String test;
	private AntClassLoader classLoader;
	private CommandlineJava commandline;
    /**
     * Asks for a new loader; because execute nulls classLoader at its end, a loader is built on
     * every run anyway.
     */
    boolean reloading;
	
	private CommandlineJava getCommandline() {
		if (commandline == null) {
			commandline = new CommandlineJava();
		}
		return commandline;
	}

	public JUnitViewTask() throws Exception {
	}

	public void setTest(String test) {
		this.test = test;
	}
    
    public void setReloading(boolean reloading) {
        this.reloading = reloading;
    }
    
	/**
	 * Nested classpath elements accumulate in the command line's classpath, which
	 * createClassLoader reads.
	 */
	public Path createClasspath() {
		return getCommandline().createClasspath(getProject()).createPath();
	}

	public void execute() throws BuildException {
		if (test == null) {
			throw new BuildException("Attribute test must be defined.");
		}
		try {
			if (reloading || classLoader == null) {
				createClassLoader();
			}

			// Without a classpath classLoader stays null, and the class comes from the loader that
			// loaded this task.
			Class testClass = (classLoader == null) ? Class.forName(test) : Class.forName(test, true, classLoader);
			// JUnitTest is created by name and used only through TestTask.
			Class junitTestClass = Class.forName("ch.e2e.ant.tasks.test.JUnitTest");
			
			TestTask test = (TestTask)junitTestClass.newInstance();
			test.doTest(testClass);			
		} catch (Exception e) {
			log("Caught a " + e.getClass().getName() + ": " + e.getMessage(),
					Project.MSG_VERBOSE);
			throw new BuildException(e);
		} finally {
			if (classLoader != null) {
				// The thread stops using the loader before the loader is cleaned up.
				classLoader.resetThreadContextLoader();
				classLoader.cleanup();
				classLoader = null;
			}
		}
	}
	private void createClassLoader() {
		Path userClasspath = getCommandline().getClasspath();
		if (userClasspath != null && (reloading || classLoader == null)) {
			// A clone lets the loader's setup leave the task's own path unchanged.
			Path classpath = (Path)userClasspath.clone();
			classLoader = getProject().createClassLoader(classpath);
			log("Using CLASSPATH " + classLoader.getClasspath(), Project.MSG_VERBOSE);
			// Child-first lookup, so classes on the user classpath win over same-named classes
			// visible to Ant.
			classLoader.setParentFirst(false);
			classLoader.addJavaLibraries();
			log("Using CLASSPATH " + classLoader.getClasspath(), Project.MSG_VERBOSE);
			classLoader.setThreadContextLoader();			
		} 
	}
}
