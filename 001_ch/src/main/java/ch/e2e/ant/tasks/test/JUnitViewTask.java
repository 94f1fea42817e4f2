/*
 * Ant task that loads a named test class and hands it to a TestTask implementation created by
 * reflection. The class can be loaded through a class loader built from a nested classpath, which
 * collects into a lazily created CommandlineJava. execute builds or reuses an AntClassLoader and
 * makes it the thread context loader for the run; the finally block resets it. Without a nested
 * classpath no loader is built and the class is found by the task's own loader.
 */
package ch.e2e.ant.tasks.test;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.CommandlineJava;
import org.apache.tools.ant.types.Path;

/**
 * Executes a junit test in integrated mode
 */
public class JUnitViewTask extends Task 
{
  private String test;
  private AntClassLoader classLoader;
  private CommandlineJava commandline;

  /**
   * When true, a new class loader is built on every run.
   */
  boolean reloading;

  public JUnitViewTask() throws Exception
  {
  }		

  public void setTest(String test)
  {
    this.test= test;
  }

  public void setReloading(boolean reloading)
  {
    this.reloading = reloading;
  }

  /**
   * Each nested classpath element adds a new path to the command line's classpath, which
   * createClassLoader later copies into the loader.
   */
  public Path createClasspath()
  {
    return getCommandline().createClasspath(getProject()).createPath();
  }

  public void execute() throws BuildException
  {
    if (test == null) 
    {
      throw new BuildException("Attribute test must be defined.");
    }

    try
    {
      // The loader is built once per task instance and then reused by later runs, unless
      // reloading is set.
      if (reloading || classLoader == null)
      {
        createClassLoader();
      }
      else
      {
        // A reused loader must be made the context loader again, because the finally block of the
        // previous run reset it.
        classLoader.setThreadContextLoader();
      }
      // The true flag runs the test class's static initializers while it is loaded.
      Class<?> testClass= classLoader != null ? Class.forName(test, true, classLoader) : Class.forName(test);
      Class<?> junitTestClass= Class.forName("ch.e2e.ant.builder.tasks.JUnitTest");
      // The runner is loaded by name, so it only needs a public no-argument constructor and the
      // TestTask interface.
      TestTask test = (TestTask)junitTestClass.newInstance();
      test.doTest(testClass);
    }	
    catch(Exception e)
    {
      log("Caught a " + e.getClass().getName() + ": " + e.getMessage(), Project.MSG_VERBOSE);
      throw new BuildException(e);
    }
    finally
    {
      if (classLoader != null)
      {
        classLoader.resetThreadContextLoader();
      }
    }
  }

  private void createClassLoader()
  {
    Path userClasspath= getCommandline().getClasspath();
    if (userClasspath != null)
    {
      if (!reloading && classLoader != null)
      {
        return;
      }
      Path classpath= (Path)userClasspath.clone();
      classLoader = getProject().createClassLoader(classpath);
                    
      log("Using CLASSPATH " + classLoader.getClasspath(), Project.MSG_VERBOSE);

      // Child-first lookup lets classes on the user classpath take precedence over those visible
      // to the parent loader.
      classLoader.setParentFirst(false);
      classLoader.addJavaLibraries();
      log("Using CLASSPATH " + classLoader.getClasspath(), Project.MSG_VERBOSE);
      // make sure that the context classloader is set to something sane
      classLoader.setThreadContextLoader();
    }
  }

  private CommandlineJava getCommandline()
  {
    if (commandline == null)
    {
      commandline= new CommandlineJava();
    }
    return commandline;
  }
}
