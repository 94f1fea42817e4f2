/*
 * Runs one configured call into an Ant build file and passes chosen properties back to the caller.
 * The clone method makes a per-run copy with property references resolved. execute checks the os
 * and if/unless conditions, builds the execution properties, gets a Project from the shared
 * factory, picks the targets and runs them through AntExecuter with this object as build listener.
 * While the build runs, the BuildListener callbacks print indented messages filtered by
 * outputLevel. After each target they copy properties back into the properties object that execute
 * stored, so that field must be set before any build event arrives.
 */
package ch.e2e.ant.gui.configuration.types;

import ch.e2e.ant.AntProjectFactory;
import ch.e2e.ant.gui.AntConsole;
import ch.e2e.ant.gui.configuration.AntExecuter;
import ch.e2e.ant.gui.configuration.ConfigurationTools;
import ch.e2e.ant.gui.configuration.types.condition.Property;
import ch.e2e.resource.Properties;
import ch.e2e.transaction.TransactionEvent;
import ch.e2e.transaction.TransactionException;
import ch.e2e.transaction.TransactionListener;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.transform.TransformerException;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

/*
 * This class holds all values specified in an antcall element in the configuration file. It also
 * contains all methods to actually execute the defined call to the ant script.
 */
public class Antcall implements TransactionListener, BuildListener {
  /**
   * Highest Ant message priority that gets printed; execution overwrites it with the level derived
   * from debugLevel.
   */
  private int outputLevel = 2;
  private String antfile;
  private ArrayList<AntTarget> targets = new ArrayList<AntTarget>();
  /**
   * Integer.MIN_VALUE marks the index as unset, which lets setIndex accept only the first value it
   * is given.
   */
  private int index = Integer.MIN_VALUE;
  /**
   * Property set that build results are written back into; execute and setProperties assign it,
   * and clone gives the copy the properties passed to it.
   */
  private Properties properties;
  private String debugLevel = "info";
  /**
   * When true, every non-Ant project property is copied back after each target instead of only the
   * ones named in resultList.
   */
  private boolean returnAllProperties = false;
  private ArrayList<Result> resultList = new ArrayList<Result>();
  private String ifString;
  private String unless;
  private String os;
  private ArrayList<AntParam> params = new ArrayList<AntParam>();
  private File basedir;
  private ArrayList<Property> propertyList = new ArrayList<Property>();
  /**
   * Current nesting depth for printed output, raised and lowered by the target and task callbacks.
   */
  private int indent;


  public Antcall() {
  }


  /**
   * String attributes are passed through StringTools.replaceProperties with the given properties,
   * and each target and param is cloned the same way. The result and property lists are shared by
   * reference, so a Result added to the copy also shows up in the original.
   */
  public Antcall clone(Properties properties) {
    Antcall result = new Antcall();
    if (basedir != null) {
      result.setBasedir(new File(StringTools.replaceProperties(basedir.getAbsolutePath(),
          properties)));
    }
    if (antfile != null) {
      result.setAntfile(StringTools.replaceProperties(antfile, properties));
    }
    result.setDebugLevel(StringTools.replaceProperties(debugLevel, properties));
    if (ifString != null) {
      result.setIf(StringTools.replaceProperties(ifString, properties));
    }
    if (unless != null) {
      result.setUnless(StringTools.replaceProperties(unless, properties));
    }
    if (os != null) {
      result.setOs(StringTools.replaceProperties(os, properties));
    }


    for (AntTarget antTarget : targets) {
      result.addTarget(antTarget.clone(properties));
    }
    for (AntParam antParam : params) {
      result.addParam(antParam.clone(properties));
    }

    result.outputLevel = outputLevel;
    result.index = this.index;
    result.properties = properties;
    result.returnAllProperties = returnAllProperties;
    // Shared list, not a copy.
    result.resultList = resultList;
    result.propertyList = this.propertyList;
    result.indent = this.indent;
    return result;
  }

  public void setBasedir(File basedir) {
    this.basedir = basedir;
  }

  protected String getIf() {
    return ifString;
  }

  public void setIf(String ifString) {
    this.ifString = ifString;
  }

  protected String getOs() {
    return os;
  }

  public void setOs(String os) {
    this.os = os;
  }

  protected String getUnless() {
    return unless;
  }

  public void setUnless(String unless) {
    this.unless = unless;
  }

  public void setReturnAllProperties(boolean returnAllProperties) {
    this.returnAllProperties = returnAllProperties;
  }

  public void setAntfile(String antfile) {
    this.antfile = antfile;
  }

  public String getAntfile() {
    return antfile;
  }

  /**
   * Appends rather than replaces, so repeated calls build a list of targets run in the order they
   * were given.
   */
  public void setTarget(String target) {
    AntTarget antTarget = new AntTarget();
    antTarget.setName(target);
    targets.add(antTarget);
  }

  public void addTarget(AntTarget target) {
    targets.add(target);
  }

  public void setIndex(int index) {
    // Later calls are ignored once a real index is stored, including calls made on a clone, which
    // inherits the index.
    if (this.index == Integer.MIN_VALUE) {
      this.index = index;
    }
  }

  public int getIndex() {
    return index;
  }

  public void addParam(AntParam param) {
    params.add(param);
  }

  public void addResult(Result result) {
    this.resultList.add(result);
  }

  public String getDebugLevel() {
    return debugLevel;
  }

  public void setDebugLevel(String debugLevel) {
    this.debugLevel = debugLevel;
  }

  /**
   * Returns true when os and if/unless pass and either no targets are configured, because the
   * project default is used at run time, or at least one target is executable. Example: targets [A
   * not executable, B executable] gives true after B, and the loop stops there.
   */
  public boolean hasExecutableTarget(Properties properties) {
    boolean result = ConfigurationTools.checkOs(os)
        && ConfigurationTools.checkIfUnless(ifString, unless, properties);
    if (result) {
      // Starts false for an empty target list, so the loop is skipped and the result becomes true.
      boolean noExecutableTarget = targets.size() != 0;
      Iterator<AntTarget> targets = this.targets.iterator();
      while (noExecutableTarget && targets.hasNext()) {
        noExecutableTarget = !targets.next().isExecutable(properties);
      }
      result = !noExecutableTarget;
    }
    return result;
  }

  /* execute the specified call to the ant script. */
  public void execute(AntConsole antConsole, Properties properties) throws IOException,
      TransformerException {
    if (ConfigurationTools.checkOs(os)
        && ConfigurationTools.checkIfUnless(ifString, unless, properties)) {
      // Stored before the build starts because fillProperties writes results into this object
      // during the build.
      this.properties = properties;
      // Parameters and result removals must be applied before the project is created so Ant sees
      // them when it sets its properties.
      Properties executionProperties = setAntParameter(properties);
      Project project =
          ConfigurationTools.antProjectFactory.getProject(antfile, executionProperties, basedir);

      ArrayList<AntTarget> targets = findExecutableTargets(project, properties);
      // Nothing runs when no target is executable, or when none is configured and the project has
      // no default target.
      if (targets.size() > 0) {
        execute(antConsole, targets, project);
      }
    }
  }

  /**
   * Keeps the configured order. A target list that is configured but has no executable entry gives
   * an empty list, not the default target.
   */
  private ArrayList<AntTarget> findExecutableTargets(Project project, Properties properties) {
    ArrayList<AntTarget> targets = new ArrayList<AntTarget>();
    int length = this.targets.size();

    // if no target was specified, use the current default.
    if (length == 0) {
      String defaultTarget = project.getDefaultTarget();
      if (defaultTarget != null) {
        AntTarget target = new AntTarget();
        target.setName(defaultTarget);
        targets.add(target);
      }
    }

    for (int i = 0; i < length; i++) {
      AntTarget antTarget = this.targets.get(i);
      if (antTarget.isExecutable(properties)) {
        targets.add(antTarget);
      }
    }

    return targets;
  }

  /* execute the targets of a project. */
  private void execute(AntConsole antConsole, ArrayList<AntTarget> targets, Project project) {
    outputLevel = Output.getOutputLevel(debugLevel);
    String oldDebugLevel = null;

    if (antConsole != null) {
      oldDebugLevel = antConsole.getDebugLevel();
      if (debugLevel != null) {
        // A null debugLevel leaves the console level unchanged.
        antConsole.setDebugLevel(debugLevel);
      }
    }
    AntExecuter executer = new AntExecuter(project, targets, this);
    executer.execute();
    if (antConsole != null) {
      antConsole.setDebugLevel(oldDebugLevel);
    }
  }


  public void addProperty(Property property) {
    propertyList.add(property);
  }

  protected void setProperties(Properties properties) {
    this.properties = properties;
  }

  /* add specified additional properties to the properties used. */
  protected Properties setAntParameter(Properties properties) {
    Properties executionProperties;

    if (params.size() == 0) {
      executionProperties = properties;
    } else {
      executionProperties = createExecutionProperties(properties);
    }

    // remove all properties to be read back immediately, to assure they are written
    // to the project properties and not ignored, because property is already set.
    // Ant only sets a property once.
    int length = resultList.size();
    for (int i = 0; i < length; i++) {
      Result result = resultList.get(i);
      executionProperties.remove(result.property);
    }

    length = propertyList.size();
    for (int i = 0; i < length; i++) {
      Property property = propertyList.get(i);
      // Property elements are evaluated against the original properties, and their values
      // overwrite any key already present.
      executionProperties.putAll(property.getProperties(properties));
    }

    return executionProperties;
  }


  /**
   * Copies the properties, then adds each usable param with its name and value resolved. A name
   * that already exists gets the new value appended after a space: existing args=-v plus param
   * args=-q gives args=-v -q.
   */
  private Properties createExecutionProperties(Properties properties) {
    Properties executionProperties = new Properties();
    executionProperties.putAll(properties);

    int length = params.size();
    for (int i = 0; i < length; i++) {
      AntParam param = params.get(i);
      if (param.isUseable(properties)) {
        String name = StringTools.replaceProperties(param.getName(), properties);
        String value = StringTools.replaceProperties(param.getValue(), properties);
        String property = (String) executionProperties.get(name);
        if (property == null) {
          executionProperties.put(name, value);
        } else {
          executionProperties.put(name, property + ' ' + value);
        }
      }

    }
    return executionProperties;

  }


  public void transactionStart(TransactionEvent event) {

  }


  public void transactionEnd(TransactionEvent event) {
  }


  public void transactionFailed(TransactionException e) {

  }

  public void buildStarted(BuildEvent e) {
  }

  public void buildFinished(BuildEvent e) {
  }


  public void targetStarted(BuildEvent e) {
    // Ant priority 2 is info, so target names print only when outputLevel is at least 2.
    printAntMessage(e.getTarget() + ":", 2);
    indent++;
  }


  /**
   * Results are copied back after every target, not only after the whole build, so later targets'
   * values overwrite earlier ones.
   */
  public void targetFinished(BuildEvent e) {
    indent--;
    fillProperties(e.getProject());
  }


  public void taskStarted(BuildEvent e) {
    // Tasks named antcall do not add a level, so the called target's own indentation is the only
    // nesting shown.
    if (!e.getTask().getTaskName().equals("antcall")) {
      indent++;
    }
  }


  public void taskFinished(BuildEvent e) {
    if (!e.getTask().getTaskName().equals("antcall")) {
      indent--;
    }
  }


  public void messageLogged(BuildEvent e) {
    // Messages logged outside a task, such as project- or target-level ones, have no task and get
    // a placeholder label.
    String taskName = e.getTask() == null ? "unknown task" : e.getTask().getTaskName();
    printAntMessage("[" + taskName + "] " + e.getMessage(), e.getPriority());
  }


  /**
   * Ant priorities run from 0 for errors up to 4 for debug. With outputLevel 2, errors, warnings
   * and info print, while verbose and debug are dropped. Each indent level adds two spaces, and
   * output goes to standard output.
   */
  private void printAntMessage(String message, int priority) {
    if (outputLevel >= priority) {
      StringBuffer messageBuf = new StringBuffer();

      for (int i = 0; i < indent; i++) {
        messageBuf.append("  ");
      }
      System.out.println(messageBuf.toString() + message);
    }
  }


  private void fillProperties(Project project) {
    if (returnAllProperties) {
      // copy all project properties except the ones defined by ant itself
      Iterator<?> keys = project.getProperties().keySet().iterator();
      while (keys.hasNext()) {
        Object key = keys.next();
        // Keys listed in AntProjectFactory.antProperties are skipped.
        if (!AntProjectFactory.antProperties.contains(key)) {
          properties.put(key, project.getProperty((String) key));
        }
      }
    } else {
      // Only named results are copied, and a property the project never set leaves the existing
      // value untouched.
      int length = resultList.size();
      for (int i = 0; i < length; i++) {
        Result result = resultList.get(i);
        String value = project.getProperty(result.property);
        if (value != null) {
          properties.setProperty(result.property, value);
        }
      }
    }

  }


  /**
   * Names one property to read back from the project after each target. Antcall reads the field
   * directly, and setAntParameter removes that name beforehand so Ant can set it.
   */
  static public class Result {
    private String property;

    public void setProperty(String property) {
      this.property = property;
    }


  }
}
