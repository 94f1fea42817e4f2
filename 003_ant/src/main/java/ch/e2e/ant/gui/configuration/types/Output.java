/*
 * Maps level names to Ant message priorities for Antcall's output filter.
 */
package ch.e2e.ant.gui.configuration.types;

import org.apache.tools.ant.Project;

public class Output {

  public static final String DEBUG = "debug";
  public static final String VERBOSE = "verbose";
  public static final String INFO = "info";
  public static final String WARN = "warn";
  public static final String ERR = "err";
  public static final String NONE = "none";

  /**
   * Wandelt den Namen eines Levels in die Ant Message Prioritaet um; unbekannte Namen ergeben info.
   */
  public static int getOutputLevel(String level) {
    // Names are compared ignoring case, and any name not listed keeps the info priority.
    int result = Project.MSG_INFO;
    if (level.equalsIgnoreCase(DEBUG)) {
      result = Project.MSG_DEBUG;
    }
    else if (level.equalsIgnoreCase(VERBOSE)) {
      result = Project.MSG_VERBOSE;
    }
    else if (level.equalsIgnoreCase(INFO)) {
      result = Project.MSG_INFO;
    }
    else if (level.equalsIgnoreCase(WARN)) {
      result = Project.MSG_WARN;
    }
    else if (level.equalsIgnoreCase(ERR)) {
      result = Project.MSG_ERR;
    }
    else if (level.equalsIgnoreCase(NONE)) {
      // -1 is below every Ant priority, so no message passes Antcall's check that outputLevel is
      // at least the priority.
      result = -1;
    }
    return result;
  }
}
