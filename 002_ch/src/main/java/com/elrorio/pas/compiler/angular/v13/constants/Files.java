/*
 * Builds the names and relative paths of the files generated for the Angular 13 application tree
 * and library tree. Simple fields join base names with suffixes from Extensions. Path fields and
 * methods then put folder paths from Folders in front of those names, so every value depends on
 * those two classes and the inherited core constants. Methods insert project, process, task, form
 * or package names verbatim, and Java string concatenation turns a null argument into the text
 * "null".
 */
package com.elrorio.pas.compiler.angular.v13.constants;

public abstract class Files extends com.elrorio.pas.compiler.angular.core.constants.Files {

	public static String css = "css";
	public static String config = "config";
	public static String de = "de";
	public static String Dockerfile = "Dockerfile";
	public static String en = "en";
	public static String environment = "environment";
	public static String form = "form";
	public static String forms = "forms";
	public static String index = "index";
	public static String main = "main";
	public static String ngPackage = "ng-package";
	public static String process = "process";
	public static String proxy = "proxy";
	public static String publicApi = "public-api";
	public static String readme = "README";
	public static String task = "task";
	public static String translations = "translations";
	public static String tsconfig = "tsconfig";
	public static String tslint = "tslint";

	/**
	 * These dot-file names are the suffixes themselves, e.g. ".gitlab-ci" + ".yml" gives the whole
	 * name ".gitlab-ci.yml".
	 */
	public static String _gitlab_ci_yml = Extensions._gitlab_ci_yml;
	public static String _npmrc = Extensions._npmrc;

	/**
	 * These fields read earlier fields of this class, so they must stay below them; a simple-name
	 * forward reference would not compile.
	 */
	public static String angular_json = angular + Extensions._json;
	public static String app_routing_module_ts = app + Extensions._routing_module_ts;
	public static String appSources_file_list = appSources + Extensions._file_list;
	public static String css_json = css + Extensions._json;
	public static String config_json = config + Extensions._json;
	public static String environment_ts = environment + Extensions._ts;
	public static String form_component_html = form + Extensions._component + Extensions._html;
	public static String form_component_ts = form + Extensions._component + Extensions._ts;
	public static String form_service_ts = form + Extensions._service + Extensions._ts;
	public static String forms_module_ts = forms + Extensions._module_ts;
	public static String index_html = index + Extensions._html;
	public static String instanceList_ts = instanceList + Extensions._ts;
	public static String libraries_module_ts = libraries + Extensions._module_ts;
	public static String libSources_file_list = libSources + Extensions._file_list;
	public static String ngPackage_json = ngPackage + Extensions._json;
	public static String process_component_html = process + Extensions._component + Extensions._html;
	public static String process_routing_module_ts = process + Extensions._routing_module_ts;
	public static String proxy_conf_json = proxy + Extensions._conf + Extensions._json;
	public static String publicApi_ts = publicApi + Extensions._ts;
	public static String readme_md = readme + Extensions._md;
	public static String security_service_ts = security + Extensions._service + Extensions._ts;
	public static String task_component_ts = task + Extensions._component + Extensions._ts;
	public static String tsconfig_json = tsconfig + Extensions._json;
	public static String tsconfig_lib_json = tsconfig + Extensions._lib + Extensions._json;
	public static String tslint_json = tslint + Extensions._json;

	/**
	 * Some root paths join Folders.angular and the file name with an explicit SEPARATOR, while
	 * others append the file name straight to Folders.angular_. The form a new entry uses decides
	 * where its separator comes from.
	 */
	public static String angular__angular_json = Folders.angular + Folders.SEPARATOR + angular_json;
	public static String angular__angular_zip_file_list = Folders.angular_ + angular + Extensions._zip_file_list;
	public static String angular__dockerfile = Folders.angular_ + Dockerfile;
	/**
	 * Clean names are a stem plus ".clean", e.g. "form" + ".clean" after Folders.angular_. The
	 * angularLib__ variants put the same kind of name after Folders.angularLib_ instead.
	 */
	public static String angular__form_clean = Folders.angular_ + form + Extensions._clean;
	public static String angularLib__form_clean = Folders.angularLib_ + form + Extensions._clean;
	public static String angularLib__form_interface_clean = Folders.angularLib_ + form + Extensions._interface + Extensions._clean;
	public static String angular__gitignore = Folders.angular_ + _gitignore;
	public static String angular__gitlab_ci_yml = Folders.angular_ + _gitlab_ci_yml;
	public static String angular__main_clean = Folders.angular_ + main + Extensions._clean;
	public static String angularLib__main_clean = Folders.angularLib_ + main + Extensions._clean;
	public static String angular__npmrc = Folders.angular_ + _npmrc;
	public static String angular__process_clean = Folders.angular_ + process + Extensions._clean;
	public static String angular__readme_md = Folders.angular_ + readme_md;
	public static String angular__task_clean = Folders.angular_ + task + Extensions._clean;
	public static String angular__tsconfig_json = Folders.angular + Folders.SEPARATOR + tsconfig_json;
	public static String angular__tslint_json = Folders.angular + Folders.SEPARATOR + tslint_json;

	/**
	 * Folders.config_local is "config" + SEPARATOR + "local" + SEPARATOR, so the result is
	 * Folders.angular_, then those segments, then "config" plus the JSON suffix. The default
	 * variant uses the inherited default_ constant in place of the local segment.
	 */
	public static String angular__config_local_json = Folders.angular_ + Folders.config_local + config_json;
	public static String angular__config_default_json = Folders.angular_ + Folders.config_default + config_json;

	/**
	 * The package name goes between node_modules_ and package_json unchecked, so any separator
	 * inside it, as in a scoped package name, produces matching nested folders.
	 */
	public static String angular_node_modules_PACKAGE__package_json(final String packageName) {
		return Folders.angular_ + Folders.node_modules_ + packageName + Folders.SEPARATOR + package_json;
	}

	/**
	 * The result sits beside the project folder, not inside it: for "shop" it is
	 * Folders.angular_projects_ + "shop" + ".build.npm".
	 */
	public static String angular_projects__PROJECT_build_npm(final String projectName) {
		return Folders.angular_projects_ + projectName + Extensions._build_npm;

	}

	/**
	 * Folders.angular_projects_PROJECT returns the project folder without a trailing separator, so
	 * SEPARATOR is added before the file name here and in the similar methods below.
	 */
	public static String angular_projects_PROJECT__ngPackage_json(final String projectName) {
		return Folders.angular_projects_PROJECT(projectName) + Folders.SEPARATOR + ngPackage_json;

	}

	public static String angular_projects_PROJECT__package_json(final String projectName) {
		return Folders.angular_projects_PROJECT(projectName) + Folders.SEPARATOR + package_json;
	}

	public static String angular_projects_PROJECT__tsconfig_lib_json(final String projectName) {
		return Folders.angular_projects_PROJECT(projectName) + Folders.SEPARATOR + tsconfig_lib_json;

	}

	public static String angular_projects_PROJECT_src__publicApi_ts(final String projectName) {
		return Folders.angular_projects_PROJECT_src(projectName) + Folders.SEPARATOR + publicApi_ts;
	}

	/**
	 * No SEPARATOR is added here, so the path relies on the inherited forms_ constant, which ends
	 * Folders.angular_projects_PROJECT_src_app_forms_, to close the folder part.
	 */
	public static String angular_projects_PROJECT_src_app_forms__forms_module_ts(final String projectName) {
		return Folders.angular_projects_PROJECT_src_app_forms_(projectName) + forms_module_ts;
	}

	public static String angular_projects_PROJECT_src_app__app_routing_module_ts(final String projectName) {
		return Folders.angular_projects_PROJECT_src_app(projectName) + Folders.SEPARATOR + app_routing_module_ts;

	}

	public static String angular_projects_PROJECT_src_app__css_json(final String projectName) {
		return Folders.angular_projects_PROJECT_src_app(projectName) + Folders.SEPARATOR + css_json;
	}

	public static String angular_projects_PROJECT_src_app__libraries_module_ts(final String projectName) {
		return Folders.angular_projects_PROJECT_src_app(projectName) + Folders.SEPARATOR + libraries_module_ts;

	}

	/**
	 * Each form gets its own folder named after formName, but the file inside it has the same name
	 * for every form: "form" plus the component and HTML suffixes.
	 */
	public static String angular_projects_PROJECT_src_app_forms_FORM__form_component_html(final String projectName,
			final String formName) {
		return Folders.angular_projects_PROJECT_src_app_forms_FORM(projectName, formName) + Folders.SEPARATOR + form_component_html;
	}

	public static String angular_projects_PROJECT_src_app_forms_FORM__form_component_ts(final String projectName,
			final String formName) {
		return Folders.angular_projects_PROJECT_src_app_forms_FORM(projectName, formName) + Folders.SEPARATOR + form_component_ts;
	}

	public static String angular_projects_PROJECT_src_app_process_PROCESS__process_routing_module_ts(
			final String projectName, final String processName) {
		return Folders.angular_projects_PROJECT_src_app_process_PROCESS(projectName, processName) + Folders.SEPARATOR
				+ process_routing_module_ts;
	}

	/**
	 * For project "p", process "order" and task "approve", this joins the project's src, app,
	 * process, order, tasks and approve folders with SEPARATOR. It ends with "task" plus the
	 * component and TypeScript suffixes.
	 */
	public static String angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK__task_component_ts(final String projectName,
			final String processName, final String taskName) {
		return Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(projectName, processName, taskName)
				+ Folders.SEPARATOR + task_component_ts;
	}

	/**
	 * The app folder, SEPARATOR, services and SEPARATOR come first. The process name follows
	 * Folders.security_ directly, so that inherited constant decides whether the name starts a new
	 * segment or continues a prefix.
	 */
	public static String angular_projects_PROJECT_src_app_services_security__PROCESS_bpmn_authorizations_json(
			final String projectName, final String processName) {
		return Folders.angular_projects_PROJECT_src_app(projectName) + Folders.SEPARATOR
				+ Folders.services + Folders.SEPARATOR
				+ Folders.security_ + processName + Extensions._bpmn_authorizations_json;
	}

	public static String angular_projects_PROJECT_src_app_services__form_service_ts(final String projectName) {
		return Folders.angular_projects_PROJECT_src_app_services(projectName) + Folders.SEPARATOR + form_service_ts;
	}

	public static String angular_projects_PROJECT_src_app_services__security_service_ts(final String projectName) {
		return Folders.angular_projects_PROJECT_src_app_services(projectName) + Folders.SEPARATOR + security_service_ts;
	}

	/**
	 * With language "de", the path is the project's src folder, then assets, i18n and "de" joined
	 * by SEPARATOR, plus the JSON suffix. Folders.assets_i18n already holds the inner SEPARATOR.
	 */
	public static String angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(final String project,
			final String language) {
		return Folders.angular_projects_PROJECT_src(project) + Folders.SEPARATOR + Folders.assets_i18n + Folders.SEPARATOR + language + Extensions._json;
	}

	/**
	 * Module and service files go into the lib folder of the application tree, and the caller
	 * supplies their names instead of a fixed stem.
	 */
	public static String angular_projects_PROJECT_src_lib__MODULE_module_ts(final String projectName,
			final String moduleName) {
		return Folders.angular_projects_PROJECT_src_lib(projectName) + Folders.SEPARATOR + moduleName + Extensions._module_ts;
	}

	public static String angular_projects_PROJECT_src_lib__SERVICE_service_ts(final String projectName,
			final String serviceName) {
		return Folders.angular_projects_PROJECT_src_lib(projectName) + Folders.SEPARATOR + serviceName + Extensions._service_ts;
	}

	public static String angularLib__PROJECT_build_npm(final String projectName) {
		return Folders.angularLib_ + projectName + Extensions._build_npm;
	}

	/**
	 * Folders.angularLib_projects_PROJECT_src_ already ends in SEPARATOR, so the file name follows
	 * directly.
	 */
	public static String angularLib_projects_PROJECT_src__publicApi_ts(final String projectName) {
		return Folders.angularLib_projects_PROJECT_src_(projectName) + publicApi_ts;

	}

	/**
	 * formPath sits between the lib folder and the file. For project "shop", path "orders" and
	 * form "edit", the result is the library's shop, src and lib folders, then "orders",
	 * SEPARATOR, and "edit" plus the form-component-HTML suffix.
	 */
	public static String angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_html(final String projectName,
			final String formPath, final String formName) {
		return Folders.angularLib_projects_PROJECT__src_lib_FORMPATH_(projectName, formPath) + formName
				+ Extensions._form_component_html;
	}

	public static String angularLib_projects_PROJECT__src_lib_FORMPATH__FORM_form_component_ts(final String projectName,
			final String formPath, final String formName) {
		return Folders.angularLib_projects_PROJECT__src_lib_FORMPATH_(projectName, formPath) + formName
				+ Extensions._form_component_ts;
	}

	/**
	 * The project name appears twice, once as a folder and once as the file stem: for "shop", the
	 * file is "shop" plus the library, module and TypeScript suffixes.
	 */
	public static String angularLib_projects_PROJECT_src_lib__PROJECT_library_module_ts(final String projectName) {
		return Folders.angularLib_projects_PROJECT__src_lib_(projectName) + projectName + Extensions._library + Extensions._module_ts;
	}
}
