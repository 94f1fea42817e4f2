/*
 * Composes the folder paths of the Angular 13 application tree under angular_ and the library tree
 * under angularLib_. Static fields join single segment names with the inherited SEPARATOR. The
 * methods extend one another, most by adding a SEPARATOR and one segment to the result of the
 * method for the parent folder. Changing an inner method therefore moves every path built on it,
 * including the file paths in Files.
 */
package com.elrorio.pas.compiler.angular.v13.constants;

public abstract class Folders extends com.elrorio.pas.compiler.angular.core.constants.Folders {

	public static String dot_angular = ".angular";
	public static String app = "app";
	public static String assets = "assets";
	public static String config = "config";
	public static String i18n = "i18n";
	public static String local = "local";
	public static String node_modules = "node_modules";
	public static String process = "process";
	public static String projects = "projects";
	public static String services = "services";
	public static String src = "src";
	public static String tasks = "tasks";
	public static String utils = "utils";

	/**
	 * Trailing-underscore names are followed directly by another segment. SEPARATOR comes from the
	 * core superclass, which Java initializes before these fields.
	 */
	public static String assets_ = assets + SEPARATOR;
	public static String config_ = config + SEPARATOR;
	public static String local_ = local + SEPARATOR;
	public static String node_modules_ = node_modules + SEPARATOR;
	public static String projects_ = projects + SEPARATOR;

	/**
	 * Joins angularLib_ and "projects" with no SEPARATOR between them, the same way angular_ is
	 * joined to node_modules and projects in the next fields.
	 */
	public static String angularLib_projects = angularLib_ + projects;
	public static String angularLib_projects_ = angularLib_projects + SEPARATOR;
	public static String angular_node_modules = angular_ + node_modules;
	public static String angular_projects = angular_ + projects;
	public static String assets_i18n = assets_ + i18n;
	/**
	 * config_default is "config" + SEPARATOR + the inherited default_, while config_local is
	 * "config" + SEPARATOR + "local" + SEPARATOR.
	 */
	public static String config_default = config_ + default_;
	public static String config_local = config_ + local_;

	public static String angular_dist_ = angular_ + dist_;
	public static String angular_projects_ = angular_ + projects_;

	/**
	 * Dist paths append the project name straight to the dist prefix, with no SEPARATOR added
	 * here.
	 */
	public static String angular_dist_PROJECT(final String projectName) {
		return angular_dist_ + projectName;
	}

	public static String angularLib_dist_PROJECT(final String projectName) {
		return angularLib_dist_ + projectName;
	}

	/**
	 * This is the root of the app-tree chain, and most methods below call the method for the
	 * parent folder and then add SEPARATOR and their segment. For "shop",
	 * angular_projects_PROJECT_src_app_services gives angular_projects_ + "shop", then src, app
	 * and services separated by SEPARATOR.
	 */
	public static String angular_projects_PROJECT(final String projectName) {
		return angular_projects_ + projectName;
	}

	public static String angular_projects_PROJECT_src(final String projectName) {
		return angular_projects_PROJECT(projectName) + SEPARATOR + src;
	}

	public static String angular_projects_PROJECT_src_app(final String projectName) {
		return angular_projects_PROJECT_src(projectName) + SEPARATOR + app;

	}

	public static String angular_projects_PROJECT_src_app_services(final String projectName) {
		return angular_projects_PROJECT_src_app(projectName) + SEPARATOR + services;
	}

	public static String angular_projects_PROJECT_src_lib(final String projectName) {
		return angular_projects_PROJECT_src(projectName) + SEPARATOR + lib;
	}

	public static String angular_projects_PROJECT_src_lib_model(final String projectName) {
		return angular_projects_PROJECT_src_lib(projectName) + SEPARATOR + model;
	}

	public static String angular_projects_PROJECT_src_lib_model_libs(final String projectName) {
		return angular_projects_PROJECT_src_lib_model(projectName) + SEPARATOR + libs;
	}

	public static String angular_projects_PROJECT_src_lib_utils(final String projectName) {
		return angular_projects_PROJECT_src_lib(projectName) + SEPARATOR + utils;
	}

	public static String angular_projects_PROJECT_src_app_forms(final String projectName) {
		return angular_projects_PROJECT_src_app(projectName) + SEPARATOR + forms;

	}

	/**
	 * Ends with the inherited forms_ constant instead of forms.
	 * angular_projects_PROJECT_src_app_forms_FORM appends the form name directly to this result
	 * without adding a SEPARATOR.
	 */
	public static String angular_projects_PROJECT_src_app_forms_(final String projectName) {
		return angular_projects_PROJECT_src_app(projectName) + SEPARATOR + forms_;

	}

	public static String angular_projects_PROJECT_src_app_forms_FORM(final String projectName, final String formName) {
		return angular_projects_PROJECT_src_app_forms_(projectName) + formName;
	}

	public static String angular_projects_PROJECT_src_app_process(final String projectName) {
		return angular_projects_PROJECT_src_app(projectName) + SEPARATOR + process;

	}

	public static String angular_projects_PROJECT_src_app_process_PROCESS(final String projectName,
			final String processName) {
		return angular_projects_PROJECT_src_app_process(projectName) + SEPARATOR + processName;

	}

	public static String angular_projects_PROJECT_src_app_process_PROCESS_tasks(final String projectName,
			final String processName) {
		return angular_projects_PROJECT_src_app_process_PROCESS(projectName, processName) + SEPARATOR + tasks;

	}

	public static String angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(final String projectName,
			final String processName, final String taskName) {
		return angular_projects_PROJECT_src_app_process_PROCESS_tasks(projectName, processName)
				+ SEPARATOR + taskName;

	}

	/**
	 * Equals angularLib_projects_ + projectName, because projects_ is "projects" + SEPARATOR.
	 */
	public static String angularLib_projects_PROJECT(final String projectName) {
		return angularLib_ + projects_ + projectName;
	}

	public static String angularLib_projects_PROJECT_(final String projectName) {
		return angularLib_projects_PROJECT(projectName) + SEPARATOR;
	}

	public static String angularLib_projects_PROJECT_src_(final String projectName) {
		return angularLib_projects_PROJECT_(projectName) + src + SEPARATOR;
	}

	/**
	 * No separator is added here, because angularLib_projects_PROJECT_src_ already ends with one.
	 */
	public static String angularLib_projects_PROJECT__src_lib(final String projectName) {
		return angularLib_projects_PROJECT_src_(projectName) + lib;
	}

	/**
	 * The form segment comes from the Folders constants of the build tasks package, not the
	 * inherited Angular core ones. angularLib_projects_PROJECT__src_lib_ supplies the separator in
	 * front of it.
	 */
	public static String angularLib_projects_PROJECT__src_lib__form(final String projectName) {
		return angularLib_projects_PROJECT__src_lib_(projectName) + (
				ch.e2e.builder.compiler.build.tasks.constants.Folders.form);
	}

	public static String angularLib_projects_PROJECT__src_lib__form_FORM(final String projectName,
			final String formName) {
		return angularLib_projects_PROJECT__src_lib__form(projectName) + SEPARATOR + (formName);
	}

	public static String angularLib_projects_PROJECT__src_lib_(final String projectName) {
		return angularLib_projects_PROJECT__src_lib(projectName) + SEPARATOR;
	}

	/**
	 * formPath is inserted as given and closed with SEPARATOR, so a path of several segments
	 * joined by SEPARATOR works, and an empty formPath yields two separators in a row.
	 */
	public static String angularLib_projects_PROJECT__src_lib_FORMPATH_(final String projectName,
			final String formPath) {
		return angularLib_projects_PROJECT__src_lib_(projectName) + formPath + SEPARATOR;
	}
}
