/*
 * Derives Angular 13 project names from model names and maps concrete generated file ids back to
 * template resource paths. The name builders join the parts with "-" and a suffix, and the extract
 * methods split such a name on "-" again. getBaseResourceId tries four regex patterns built from
 * the Folders layout and falls back to those extract methods. Either way it puts placeholders
 * where the project, intermediate, module, process or task names stood.
 */
package com.elrorio.pas.compiler.angular.v13;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.utils.StringUtils;

import com.elrorio.pas.compiler.angular.core.AngularHelper;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Angular13Helper extends AngularHelper {

  public static final String SOURCE_TEMPLATE_ANGULAR = CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + "angular/";

  public static final String PROJECT_NAME_PATH_PLACEHOLDER = "__PROJECT_NAME__";
  public static final String INTERMEDIATE_NAME_PATH_PLACEHOLDER = "__INTERMEDIATE_NAME__";
  public static final String MODULE_NAME_PATH_PLACEHOLDER = "__MODULE_NAME__";
  public static final String PROCESS_NAME_PATH_PLACEHOLDER = "__PROCESS_NAME__";
  public static final String TASK_NAME_PATH_PLACEHOLDER = "__TASK_NAME__";

  public static final String MAIN_PROJECT_SUFFIX = "-main";
  public static final String FORM_PROJECT_SUFFIX = "-form";
  public static final String PROCESS_PROJECT_SUFFIX = "-process";
  public static final String TASK_PROJECT_SUFFIX = "-task";

  public static String getMainProjectName(String projectName) {
    return getAngularProjecName(projectName) + MAIN_PROJECT_SUFFIX;
  }

  public static String getFormProjectName(String projectName, String formName) {
    // The suffix "-form" becomes "-F-form", where F is the form name passed through
    // getAngularProjecName, so the result reads P-F-form. The process variant gives P-F-process
    // the same way.
    return getAngularProjecName(projectName) + FORM_PROJECT_SUFFIX.replace("-", "-" + getAngularProjecName(formName) + "-");
  }

  public static String getProcessProjectName(String projectName, String formName) {
    return getAngularProjecName(projectName) + PROCESS_PROJECT_SUFFIX.replace("-", "-" + getAngularProjecName(formName) + "-");
  }

  public static String getTaskProjectName(String projectName, String processName, String taskName) {
    // Unlike the form and process names, this one is plain concatenation: P-Pr-T-task, with each
    // part passed through getAngularProjecName.
    return getAngularProjecName(projectName) + "-" + getAngularProjecName(processName) + "-"
        + getAngularProjecName(taskName) + TASK_PROJECT_SUFFIX;
  }

  public static String extractAngularProjectName(String id) {
    // Returns the folder segment between Folders.angular_projects_ and the next separator, which
    // the extract methods below take apart.
    return StringUtils.substringBetween(id, Folders.angular_projects_, Folders.SEPARATOR);
  }

  public static String extractProjectName(String angularProjectName) {
    // Example: "p-main" gives "p", while a name with no "-" gives "".
    String[] names = angularProjectName.split("-");
    if (names.length > 1) {
      return names[0];
    } else {
      return "";
    }
  }

  public static String extractIntermediateName(String angularProjectName) {
    // Only names with four or more parts have an intermediate part, e.g. "p-proc-t-task" gives
    // "proc".
    String[] names = angularProjectName.split("-");
    if (names.length > 3) {
      return names[1];
    } else {
      return "";
    }
  }

  public static String extractModuleName(String angularProjectName) {
    // Three parts such as "p-f-form" give "f". Four or more, such as "p-proc-t-task", give "t".
    // Fewer parts give "".
    String[] names = angularProjectName.split("-");
    if (names.length == 3) {
      return names[1];
    } else if (names.length > 3) {
      return names[2];
    } else {
      return "";
    }
  }

  /**
   * Each pattern is built by passing "(.*)" groups through the same Folders and name helpers that
   * produce real ids, so a group captures whatever name stood at that spot.
   */
  private static final Pattern DIST_PATTERN = Pattern.compile(AngularVersion.basePath_
                                                              + Folders.angular_dist_PROJECT(Angular13Helper.getMainProjectName("(.*)")) + Extensions._zip);

  private static final Pattern TASKS_PATTERN = Pattern.compile(AngularVersion.basePath_
                                                               + Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(Angular13Helper.getMainProjectName("(.*)"), "(.*)", "(.*)"));

  private static final Pattern PROCESS_PATTERN = Pattern.compile(AngularVersion.basePath_
                                                                 + Folders.angular_projects_PROJECT_src_app_process_PROCESS(Angular13Helper.getMainProjectName("(.*)"), "(.*)"));

  private static final Pattern LIB_PROJECT_PATTERN = Pattern.compile(AngularVersion.basePath_
                                                                     + Folders.angularLib_projects_PROJECT_("(.*)") + "(.*)");

  /**
   * erstellt base resource id mit den platzhaltern für task, process und projektname
   */
  public static String getBaseResourceId(String id) {
    Matcher distMatcher = DIST_PATTERN.matcher(id);
    Matcher tasksMatcher = TASKS_PATTERN.matcher(id);
    Matcher processMatcher = PROCESS_PATTERN.matcher(id);
    Matcher libraryProjectMatcher = LIB_PROJECT_PATTERN.matcher(id);

    String path;
    // Order matters here. The task pattern is tried before the process pattern so that a path
    // fitting both gets both placeholders, and the fallback runs only when no pattern matches.
    if (distMatcher.matches()) {
      // Replaces the first occurrence of the captured project text in the id, wherever in the id
      // it appears.
      path = id.replaceFirst(distMatcher.group(1), PROJECT_NAME_PATH_PLACEHOLDER);
    } else if (libraryProjectMatcher.matches()) {
      // Splices the placeholder into the exact span of group 1 and keeps the rest of the id
      // unchanged.
      path = id.substring(0, libraryProjectMatcher.start(1)) + PROJECT_NAME_PATH_PLACEHOLDER + id.substring(libraryProjectMatcher.end(1));
    } else if (tasksMatcher.matches()) {
      // The last group can run past the task folder, so only its text before the first separator
      // is replaced. For example, if the group is "t1" + separator + "a.ts", the placeholder takes
      // the place of "t1" and the separator and "a.ts" are kept.
      String taskName = StringUtils.substringBefore(tasksMatcher.group(3), Folders.SEPARATOR);
      path = id.substring(0, tasksMatcher.start(1)) + PROJECT_NAME_PATH_PLACEHOLDER
          + id.substring(tasksMatcher.end(1), tasksMatcher.start(2)) + PROCESS_NAME_PATH_PLACEHOLDER
          + id.substring(tasksMatcher.end(2), tasksMatcher.start(3)) + TASK_NAME_PATH_PLACEHOLDER
          + id.substring(tasksMatcher.start(3) + taskName.length());
    } else if (processMatcher.matches()) {
      // The same trimming as for tasks, applied to the process group.
      String processName = StringUtils.substringBefore(processMatcher.group(2), Folders.SEPARATOR);
      path = id.substring(0, processMatcher.start(1)) + PROJECT_NAME_PATH_PLACEHOLDER
          + id.substring(processMatcher.end(1), processMatcher.start(2)) + PROCESS_NAME_PATH_PLACEHOLDER
          + id.substring(processMatcher.start(2) + processName.length());
    } else {
      String angularProjectName = extractAngularProjectName(id);
      String projectName = extractProjectName(angularProjectName);
      String intermediateName = extractIntermediateName(angularProjectName);
      String moduleName = extractModuleName(angularProjectName);
      path = replaceProjectNameInPath(id, projectName, intermediateName, moduleName);
    }
    return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + path;
  }

  /**
   * The replacements are chained: each later step searches for the placeholder written by the step
   * before. As a result, intermediate and module names are replaced only inside segments that
   * started with the project name. Example with p, proc and t: "/p-proc-t-task" becomes
   * "/__PROJECT_NAME__-proc-t-task", then "/__PROJECT_NAME__-__INTERMEDIATE_NAME__-t-task", then
   * "/__PROJECT_NAME__-__INTERMEDIATE_NAME__-__MODULE_NAME__-task". An empty project name leaves
   * the path unchanged.
   */
  private static String replaceProjectNameInPath(String path, String projectName, String intermediateName, String moduleName) {
    if (!projectName.equals("")) {
      path = path.replaceAll(Folders.SEPARATOR + projectName, Folders.SEPARATOR + PROJECT_NAME_PATH_PLACEHOLDER);
      if (!intermediateName.equals("")) {
        path = path.replaceAll(Folders.SEPARATOR + PROJECT_NAME_PATH_PLACEHOLDER + "-" + intermediateName,
            Folders.SEPARATOR + PROJECT_NAME_PATH_PLACEHOLDER + "-" + INTERMEDIATE_NAME_PATH_PLACEHOLDER);
        if (!moduleName.equals("")) {
          path = path.replaceAll(Folders.SEPARATOR + PROJECT_NAME_PATH_PLACEHOLDER + "-" + INTERMEDIATE_NAME_PATH_PLACEHOLDER + "-" + moduleName,
              Folders.SEPARATOR + PROJECT_NAME_PATH_PLACEHOLDER + "-" + INTERMEDIATE_NAME_PATH_PLACEHOLDER + "-" + MODULE_NAME_PATH_PLACEHOLDER);
        }
      } else if (!moduleName.equals("")) {
        path = path.replaceAll(Folders.SEPARATOR + PROJECT_NAME_PATH_PLACEHOLDER + "-" + moduleName,
            Folders.SEPARATOR + PROJECT_NAME_PATH_PLACEHOLDER + "-" + MODULE_NAME_PATH_PLACEHOLDER);
      }
    }
    return path;
  }

  public static String extractAngularLibProjectName(String id) {
    return StringUtils.substringBetween(id, Folders.angularLib_projects_, Folders.SEPARATOR);
  }

  /**
   * Extracts the angular path for a relative path.
   *
   * @param path a path to a file in the angular project
   * @return the path below the angular project, e.g. src/app/..., per definition it is expected that the path is prefixed with the AngularVersion.basePath_
   */
  public static String extractAngularPath(String path) {
    // A path shorter than AngularVersion.basePath_ throws StringIndexOutOfBoundsException. A
    // longer path without that prefix still loses that many leading characters.
    return path.substring(AngularVersion.basePath_.length());
  }
}
