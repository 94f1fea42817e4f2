package ch.e2e.ant;

import ch.e2e.ant.gui.AntConsole;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.PropertyHelper;

/**
 * This class can be used to create an Ant {@link org.apache.tools.ant.Project Projects}
 * from the given {@link java.io.File buildfiles}. Optionally the 
 * {@link org.apache.tools.ant.Project Projects} can be enhanced by 
 * {@link org.apache.tools.ant.BuildListener BuildListeners}.
 */
public class AntProjectFactory 
{
  public static final String ANT_FILE = "ant.file";
  public static ArrayList<String> antProperties;
  
  /**
   * Loads ProjectHelper and Project through this class's own loader and instantiates Project once.
   * Any exception is ignored, so the property list below is still built.
   */
  static
  {
    try
    {
      AntProjectFactory.class.getClassLoader().loadClass("org.apache.tools.ant.ProjectHelper");
      final Class projectClass = AntProjectFactory.class.getClassLoader().loadClass("org.apache.tools.ant.Project");
      projectClass.newInstance();
    }
    catch (Exception e)
    {
    }
  
    // Holds the property names a freshly initialised Project already defines, plus basedir and
    // ant.file, which are only set once a build file is attached. The list is built once, when the
    // class is loaded.
    antProperties = new ArrayList<String>();
    Project project = new Project();
    project.init();
    Iterator keys = project.getProperties().keySet().iterator();
    while(keys.hasNext())
    {
      antProperties.add((String)keys.next());
    }
    antProperties.add("basedir");
    antProperties.add(ANT_FILE);
  }
  
  /**
   * Creates an {@link org.apache.tools.ant.Project Ant Project} by 
   * parsing the given {@link java.io.File buildfile}.
   * 
   * <p>The antfile will be set as property ant.file.</p>
   * 
   * @param buildFile The buildfile to parse.
   */
  public static Project createProject(File buildFile)
  {
    // The cast selects the Properties overload; a bare null would be ambiguous with the AntConsole
    // overload.
    return createProject(buildFile, (Properties)null);
  }
  
  /**
   * Creates an {@link org.apache.tools.ant.Project Ant Project} by 
   * parsing the given {@link java.io.File buildfile} and enhancing it 
   * by the given {@link ch.e2e.ant.gui.AntConsole AntConsole}.
   * 
   * <p>The antfile will be set as property ant.file.</p>
   * 
   * @param buildFile The buildfile to parse.
   * @param console The Ant console to enhance the project.
   */
  public static Project createProject(File buildFile, AntConsole console)
  {
    return createProject(buildFile, console, null);
  }
  
  /**
   * Creates an {@link org.apache.tools.ant.Project Ant Project} by 
   * parsing the given {@link java.io.File buildfile} and enhancing it 
   * by the given {@link ch.e2e.ant.gui.AntConsole AntConsole}. Additionally 
   * it can be enhanced by the given {@link ch.e2e.resource.Properties Properties}.
   * 
   * <p>The antfile will be set as property ant.file.</p>
   * 
   * @param buildFile The buildfile to parse.
   * @param console The Ant console to enhance the project.
   * @param properties The properties to enhance the project.
   */
  public static Project createProject(File buildFile, AntConsole console, Properties properties)
  {
    // The console is attached after parsing, so messages logged while the build file is parsed do
    // not reach it.
    Project project = createProject(buildFile, properties); 
    if (console!=null)
      project.addBuildListener(console);
    return project;
  }
  
  /**
   * Creates an {@link org.apache.tools.ant.Project Ant Project} by 
   * parsing the given {@link java.io.File buildfile} and enhancing it 
   * by the given {@link ch.e2e.resource.Properties Properties}.
   * 
   * <p>The antfile will be set as property ant.file.</p>
   * 
   * @param buildFile The buildfile to parse.
   * @param properties The properties to enhance the project.
   */
  public static Project createProject(File buildFile, Properties properties)
  {

    Project project = new Project();
    project.init();
    // ant.file is set as a user property before parsing, so the build file can refer to it and
    // cannot override it.
    project.setUserProperty(ANT_FILE, FileUtilities.getAbsolutePath(buildFile));
    // These are set before parsing, so property tasks in the build file, which do not overwrite
    // existing properties, keep the supplied values.
    fillProperties(project, properties);
    ProjectHelper.getProjectHelper().parse(project, buildFile);
    return project;
  }
 
  /*
   * Fill the given properties into the project.
   */
  private static void fillProperties(Project project, Properties properties)
  {
    // A null map leaves the project unchanged. Keys and values must be Strings; anything else
    // fails with a ClassCastException.
    if (properties!=null)
    {
      Iterator i = properties.keySet().iterator();
      while (i.hasNext())
      {
        String key = (String)i.next();
        String value = (String)properties.get(key);
        project.setProperty(key, value);
      }
    }
  }

  /**
   * Removes the property, user property or not. Ant has no call for this, and the tables that
   * Project.getProperties and getUserProperties return are copies, so it is removed from the
   * project's PropertyHelper tables themselves.
   */
  public static void removeProperty(Project project, String name)
  {
    PropertyHelper propertyHelper = PropertyHelper.getPropertyHelper(project);
    try
    {
      for (String table : new String[] {"getInternalProperties", "getInternalUserProperties"})
      {
        Method method = PropertyHelper.class.getDeclaredMethod(table);
        method.setAccessible(true);
        ((Hashtable<?, ?>) method.invoke(propertyHelper)).remove(name);
      }
    }
    catch (ReflectiveOperationException e)
    {
      throw new BuildException("The property '" + name + "' could not be removed.", e);
    }
  }

}
