/*
 * Two static predicates decide from a path id whether it is one of the JSON or TypeScript files
 * picked here. `selectJSON` tests a suffix and a few fixed ids. `selectTS` needs a `.ts`-type
 * ending and then tries a list of path regexes. Each regex is built by passing the literal
 * `"(.*)"` as the project, process, form or task name, so that slot matches any name under
 * `String.matches`, which must match the whole id.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

public class Xml2TxtTaskSelect {

	/**
	 * True when the id ends with the CSS JSON suffix or is exactly one of four fixed package,
	 * workspace or tsconfig ids; the fixed ids use equality, so the same file name under another
	 * prefix is not selected.
	 */
	public static Boolean selectJSON(String id) {
		return id.endsWith(Files.css_json) ||
				id.equals(Files.angular__package_json) ||
				id.equals(Files.angular__angular_json) ||
				id.equals(Files.angular__tsconfig_json) ||
				id.equals(Files.angularLib__package_json);
	}

	public static Boolean selectTS(String id) {
		// Because `&&` binds tighter than `||`, the library-project alternative reads as: any file
		// under a library project folder, except files under that project's `src/lib/utils`
		// folder. The patterns are rebuilt on every call.
		return
				id.endsWith(Extensions._ts) &&
				( id.matches(Files.angular_projects_PROJECT_src_app__app_routing_module_ts(Angular13Helper.getMainProjectName("(.*)"))) ||
				  id.matches(Folders.angular_projects_PROJECT_src_app_process_PROCESS(Angular13Helper.getMainProjectName("(.*)"), "(.*)") + "/components/process/" + Files.instanceList_ts) ||
				  id.matches(Files.angular_projects_PROJECT_src_app_process_PROCESS__process_routing_module_ts(Angular13Helper.getMainProjectName("(.*)"), "(.*)")) ||
				  id.matches(Folders.angular_projects_PROJECT(Angular13Helper.getLibraryProjectName("(.*)")) + Folders.SEPARATOR + "(.*)") && !id.matches(Folders.angular_projects_PROJECT_src_lib_utils(Angular13Helper.getLibraryProjectName("(.*)")) + Folders.SEPARATOR + "(.*)")  ||
				  // forms
				  id.matches(Files.angular_projects_PROJECT_src_app_forms_FORM__form_component_ts(Angular13Helper.getMainProjectName("(.*)"),"(.*)") ) ||
				  id.matches(Files.angular_projects_PROJECT_src_app_forms__forms_module_ts(Angular13Helper.getMainProjectName("(.*)")) ) ||
				  // tasks
				  id.matches(Files.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK__task_component_ts(Angular13Helper.getMainProjectName("(.*)"),"(.*)","(.*)") ) ||
				  // services
				  id.matches(Files.angular_projects_PROJECT_src_app_services__form_service_ts(Angular13Helper.getMainProjectName("(.*)")) ) ||
				  id.matches(Files.angular_projects_PROJECT_src_app_services__security_service_ts(Angular13Helper.getMainProjectName("(.*)")) ) ||
				  // libraries
				  id.matches(Files.angular_projects_PROJECT_src_app__libraries_module_ts(Angular13Helper.getMainProjectName("(.*)")) ) ||
				  // lib
				  id.endsWith(Extensions._interface_ts) || 
				  id.endsWith(Extensions._form_component_ts) || 
				  id.endsWith(Files.publicApi_ts) ||
				  id.endsWith(Extensions._library +  Extensions._module_ts)
				); 
	}
}
