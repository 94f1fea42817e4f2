/*
 * Runs targets of an Ant build file and prints the build's messages, indented by how deeply they
 * are nested. execute checks the os and if/unless conditions, builds the property set for the
 * project from params and property elements, gets the project from the shared project factory and
 * passes the executable targets to an AntExecuter with this object as build listener. As that
 * listener it filters printed messages by outputLevel and, after each target, copies result
 * properties or all non-Ant properties back into the Properties given to execute. clone makes a
 * copy whose strings have their property references replaced.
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
import java.util.HashMap;

import javax.xml.transform.TransformerException;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;

/**
 * Fuehrt Targets eines Ant Files aus und gibt die Meldungen des Builds eingerueckt aus.
 */
public class Antcall implements TransactionListener, BuildListener {

  /**
   * Ant priority limit for printing, derived from debugLevel when a run starts; a message is
   * printed only if its priority is at most this value.
   */
  private int outputLevel = Project.MSG_INFO;
  /**
   * Integer.MIN_VALUE marks "not yet set", which lets setIndex accept only its first value.
   */
  private int index = Integer.MIN_VALUE;
  /**
   * Current nesting depth; each level adds two spaces before a printed message.
   */
  private int indent;

  private String debugLevel = Output.INFO;
  private String antfile;
  private String ifString;
  private String unless;
  private String os;

  /**
   * Property elements whose values are put into the execution properties before each run.
   */
  private ArrayList<Property> propertyList = new ArrayList<>();
  private File basedir;
  private ArrayList<AntParam> params = new ArrayList<>();
  private ArrayList<AntTarget> targets = new ArrayList<>();

  /**
   * When true, fillProperties copies every project property except Ant's own back into properties,
   * and the Result list is ignored for copying.
   */
  private boolean returnAllProperties = false;
  /**
   * Names of the properties to copy back after each target; these are also removed from the
   * properties handed to the project.
   */
  private ArrayList<Result> resultList = new ArrayList<>();

  /**
   * Target of fillProperties; set by execute, setProperties or clone, and it must be set before a
   * target finishes.
   */
  private Properties properties;

  /**
   * Only the string attributes, targets and params are resolved against the given properties.
   * resultList and propertyList are the same list objects in both, so an entry added to one is
   * seen by the other.
   */
  public Antcall clone(Properties properties) {
    Antcall result = new Antcall();
    
    if (basedir != null) {
      result.setBasedir(new File(StringTools.replaceProperties(basedir.getAbsolutePath(), properties)));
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

    result.outputLevel = this.outputLevel;
    result.index = this.index;
    result.properties = properties;
    result.returnAllProperties = this.returnAllProperties;
    result.resultList = this.resultList;
    result.propertyList = this.propertyList;
    result.indent = this.indent;
    return result;
  }

  public void setBasedir(File basedir) {
    this.basedir = basedir;
  }

  protected String getIf() {
    return this.ifString;
  }

  public void setIf(String ifString) {
    this.ifString = ifString;
  }

  protected String getOs() {
    return this.os;
  }

  public void setOs(String os) {
    this.os = os;
  }

  protected String getUnless() {
    return this.unless;
  }

  public void setUnless(String unless) {
    this.unless = unless;
  }

  public void setReturnAllProperties(boolean b) {
    this.returnAllProperties = b;
  }

  public void setAntfile(String antfile) {
    this.antfile = antfile;
  }

  public String getAntfile() {
    return this.antfile;
  }

  public void setTarget(String target) {
    AntTarget antTarget = new AntTarget();
    antTarget.setName(target);
    this.targets.add(antTarget);
  }

  public void addTarget(AntTarget target) {
    this.targets.add(target);
  }

  /**
   * Setzt den Index nur beim ersten Aufruf.
   */
  public void setIndex(int index) {
    if (this.index == Integer.MIN_VALUE) {
      this.index = index;
    }
  }

  public int getIndex() {
    return this.index;
  }

  public void addParam(AntParam param) {
    this.params.add(param);
  }

  public void addResult(Antcall.Result result) {
    this.resultList.add(result);
  }

  public String getDebugLevel() {
    return this.debugLevel;
  }

  public void setDebugLevel(String outputLevel) {
    this.debugLevel = outputLevel;
  }

  /**
   * True only if the os and if/unless checks pass and either no targets are set, in which case the
   * default target will run, or at least one target is executable. Example: two targets, the first
   * not executable and the second executable, stops the loop at the second and returns true.
   */
  public boolean hasExecutableTarget(Properties properties) {
    boolean result = ConfigurationTools.checkOs(os) && ConfigurationTools.checkIfUnless(ifString, unless, properties);
    if (result) {
      // Ergebnis auf "nicht ausfuehrbare Targets" setzen
      boolean noExecutableTarget = (targets.size() != 0);
      java.util.Iterator<AntTarget> targets = this.targets.iterator();
      while (noExecutableTarget && targets.hasNext()) {
        noExecutableTarget = !targets.next().isExecutable(properties);
      }
      // negiertes Ergebnis als "hasExecutableTarget" pruefen
      result = !noExecutableTarget;
    }
    return result;
  }

  public void execute(AntConsole antConsole, Properties properties) throws IOException, TransformerException {
    if (ConfigurationTools.checkOs(os) && ConfigurationTools.checkIfUnless(ifString, unless, properties)) {
      this.properties = properties;
      // Must run before the project is created, because the project is built from these execution
      // properties.
      Properties executionProperties = setAntParameter(properties);
      Project project = ConfigurationTools.antProjectFactory.getProject(antfile, executionProperties, basedir);
      // Target executability is checked against the caller's properties, not the execution copy
      // that holds the params.
      ArrayList<AntTarget> targets = findExecutableTargets(project, properties);

      if (targets.size() > 0) {
        execute(antConsole, targets, project);
      }
    }
  }

  /**
   * With no configured targets the project's default target is used, if it has one; otherwise only
   * the configured targets that are executable are kept, in their order. An empty result means
   * nothing is run.
   */
  private ArrayList<AntTarget> findExecutableTargets(Project project, Properties properties) {
    ArrayList<AntTarget> targets = new ArrayList<>();
    int length = this.targets.size();
    if (length == 0) {
      // hole das Default Target, wird ausgefuehrt, wenn keine Targets gesetzt sind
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

  /**
   * The console's debug level is switched to this call's level for the run and put back to the old
   * value after executer.execute returns.
   */
  private void execute(AntConsole antConsole, ArrayList<AntTarget> targets, Project project) {
    this.outputLevel = Output.getOutputLevel(debugLevel);

    String oldDebugLevel = null;
    if (antConsole != null) {
      oldDebugLevel = antConsole.getDebugLevel();
      if (debugLevel != null) {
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
    this.propertyList.add(property);
  }

  protected void setProperties(Properties properties) {
    this.properties = properties;
  }

  /**
   * With no params the caller's Properties object itself is used, so the removals and property
   * elements below act on it directly; with params a copy is made. Result names are removed so the
   * project does not start with old values that are meant to come back from the build.
   */
  protected Properties setAntParameter(Properties properties) {
    Properties executionProperties;
    if (params.size() == 0) {
      // wenn keine Parameter hinzugefuegt werden koennen die properties uebergeben werden
      executionProperties = properties;
    }
    else {
      // es werden Parameter hinzugefuegt, daher wird eine Kopie benoetigt
      executionProperties = createExecutionProperties(properties);
    }
    // Result Elemente sorgen nur fuer den Rueckruefproperties, welche dem Project nicht mitgegeben werden
    int length = resultList.size();
    for (int i = 0; i < length; i++) {
      Result result = resultList.get(i);
      executionProperties.remove(result.property);
    }
    // es werden die Property Elemente gesetzt
    length = propertyList.size();
    for (int i = 0; i < length; i++) {
      Property property = propertyList.get(i);
      // Property elements are resolved against the caller's properties, and their values overwrite
      // entries of the same name, including params.
      executionProperties.putAll(property.getProperties(properties));
    }
    return executionProperties;
  }

  /**
   * Copies the properties and adds each usable param, with its name and value resolved against the
   * original properties.
   */
  private Properties createExecutionProperties(Properties properties) {
    // erstelle eine Kopie der Properties
    Properties executionProperties = new Properties();
    executionProperties.putAll(properties);
    int length = params.size();
    for (int i = 0; i < length; i++) {
      AntParam param = params.get(i);
      if (param.isUseable(properties)) {
        String name = StringTools.replaceProperties(param.getName(), properties);
        String value = StringTools.replaceProperties(param.getValue(), properties);
        // A param whose name already has a value is appended after a space. Example: an existing
        // "-v" plus a param value "-d" gives "-v -d".
        String property = (String) executionProperties.get(name);
        if (property == null) {
          executionProperties.put(name, value);
        }
        else {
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

  public void buildStarted(BuildEvent event) {

  }

  public void buildFinished(BuildEvent event) {

  }

  /**
   * Prints the target name at the current depth, then moves its tasks one level deeper.
   */
  public void targetStarted(BuildEvent event) {
    printAntMessage(event.getTarget() + ":", Project.MSG_INFO);
    indent++;
  }

  /**
   * Properties are copied back after every target, so later targets of the same run can change
   * them again.
   */
  public void targetFinished(BuildEvent event) {
    indent--;
    fillProperties(event.getProject());
  }

  /**
   * antcall tasks add no level, since the target they start adds its own level in targetStarted.
   */
  public void taskStarted(BuildEvent event) {
    if (!event.getTask().getTaskName().equals("antcall")) {
      indent++;
    }
  }

  public void taskFinished(BuildEvent event) {
    if (!event.getTask().getTaskName().equals("antcall")) {
      indent--;
    }
  }

  /**
   * Messages not tied to a task get the label "unknown task".
   */
  public void messageLogged(BuildEvent event) {
    String taskName = event.getTask() == null ? ("unknown task") : event.getTask().getTaskName();
    printAntMessage("[" + taskName + "] " + event.getMessage(), event.getPriority());
  }

  private void printAntMessage(String message, int priority) {
    // Ant priorities run from error 0 to debug 4. With outputLevel info (2), error, warning and
    // info messages print, while verbose and debug do not; the level -1 from "none" prints
    // nothing.
    if (outputLevel >= priority) {
      StringBuffer messageBuf = new StringBuffer();
      for (int i = 0; i < indent; i++) {
        messageBuf.append("  ");
      }
      System.out.println(messageBuf.toString() + message);
    }
  }

  /**
   * property in die properties setzen
   */
  private void fillProperties(Project project) {
    if (returnAllProperties) {
      // hole alle Properties vom project
      for (java.util.Iterator keys = project.getProperties().keySet().iterator(); keys.hasNext();) {
        Object key = keys.next();
        // Properties listed in AntProjectFactory.antProperties are skipped so that Ant's own
        // properties are not copied back.
        if (!AntProjectFactory.antProperties.contains(key)) {
          properties.put(key, project.getProperty((String) key));
        }
      }
    }
    else {
      int length = resultList.size();
      for (int i = 0; i < length; i++) {
        Result result = resultList.get(i);
        String value = project.getProperty(result.property);
        // A result the build did not set leaves the existing value unchanged.
        if (value != null) {
          properties.setProperty(result.property, value);
        }
      }
    }
  }

  /**
   * Names one property that fillProperties copies back from the project after each target.
   */
  public static class Result {

    private String property;

    public void setProperty(String property) {
      this.property = property;
    }

  }

  /**
   * Puts the properties into the system properties, so that an Ant run sees them.
   *
   * @return the system properties they replace
   */
  static HashMap<Object, Object> setSystemProperties(Properties properties) {
    // Only keys that already exist in the system properties are recorded, so the returned map
    // holds just the values being overwritten. Call resetSystemProperties afterwards with the same
    // properties and this map.
    HashMap<Object, Object> previous = new HashMap<Object, Object>();
    for (Object key : properties.keySet()) {
      if (System.getProperties().containsKey(key)) {
        previous.put(key, System.getProperties().get(key));
      }
    }
    System.getProperties().putAll(properties);
    return previous;
  }

  /**
   * Removes the properties from the system properties again and puts back those they replaced.
   */
  static void resetSystemProperties(Properties properties, HashMap<Object, Object> previous) {
    // Every key is removed first, so keys that did not exist before the matching
    // setSystemProperties end up absent again.
    for (Object key : properties.keySet()) {
      System.getProperties().remove(key);
    }
    System.getProperties().putAll(previous);
  }
}
