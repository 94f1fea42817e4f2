package ch.e2e.ant;

import ch.e2e.resource.Properties;

import java.io.File;

import org.apache.tools.ant.Project;

/**
 * This class can be used to start an Ant build file. Before starting 
 * an Ant {@link org.apache.tools.ant.Project Project} will be created 
 * from the given {@link java.io.File buildfile}.
 */
public class AntStarter extends AntProjectFactory
{
  /**
   * Created on the first getInstance call and reused afterwards.
   */
  private static AntStarter starter;
  
  /**
   * Prints the loader and loads Project through it when AntStarter is initialised. A missing class
   * is ignored here and only shows up once a project is created.
   */
  static
  {
    try
    {
      System.out.println("using the classloader " + AntStarter.class.getClassLoader() + " to load 'org.apache.tools.ant.Project'");
      AntStarter.class.getClassLoader().loadClass("org.apache.tools.ant.Project");
    }
    catch (ClassNotFoundException e){}
  }
  
  public static AntStarter getInstance()
  {
    if (starter==null)
      starter = new AntStarter();
    return starter;
  }
  
  /**
   * Starts a target of an Ant build file.
   * 
   * @param buildFile The buildfile to be executed.
   * @param target The target to start.
   */
  public void start(File buildFile, String target)
  {
    Project project = createProject(buildFile);
    start(project, target);
  }
  
  /**
   * Starts an Ant build file which is parsed by using an 
   * {@link org.apache.tools.ant.Project Project}.
   * 
   * <p>The project uses the default target of the antfile.</p>
   * 
   * @param buildFile The buildfile to be executed.
   */
  public void start(File buildFile)
  {
    // The build file has to be parsed first, because the default target is only known from it.
    Project project = createProject(buildFile);
    start(project, project.getDefaultTarget());
  }
  
  /**
   * Starts an Ant build file which is parsed by using an 
   * {@link org.apache.tools.ant.Project Project}.
   * 
   * <p>The project uses the default target of the antfile.</p>
   * 
   * @param buildFile The buildfile to be executed.
   * @param properties The properties to enhance the project.
   */
  public void start(File buildFile, Properties properties)
  {
    Project project = createProject(buildFile, properties);
    start(project, project.getDefaultTarget());
  }
  
  /**
   * Starts an Ant {@link org.apache.tools.ant.Project Project}.
   * 
   * <p>The project uses the default target of the antfile.</p>
   * 
   * @param project The project to be started.
   */
  public void start(Project project)
  {
    start(project, project.getDefaultTarget());
  }
  
  /**
   * This method starts a target of an Ant {@link org.apache.tools.ant.Project Project}.
   * 
   * @param project The project to be started.
   * @param target The target to start.
   */
  public void start(Project project, String target)
  {
    // Runs the target after its dependencies. A BuildException from a failing task reaches the
    // caller unchanged.
    project.executeTarget(target);
  }

}
