/*
 * Supplies file-name suffixes for the Angular 13 output. It adds new atoms to the inherited core
 * suffixes and concatenates compound suffixes from them once, when the class initializes. The
 * fields are not final, so reassigning an atom later does not change compounds that were already
 * built.
 */
package com.elrorio.pas.compiler.angular.v13.constants;

public abstract class Extensions extends com.elrorio.pas.compiler.angular.core.constants.Extensions {

	public static String _build = ".build";
	public static String _clean = ".clean";
	public static String _gitlab_ci = ".gitlab-ci";
	public static String _npm = ".npm";
	public static String _npmrc = ".npmrc";
	public static String _routing = ".routing";
	public static String _yml = ".yml";

	/**
	 * Concatenation keeps declaration order, e.g. _build_npm is ".build" + ".npm" = ".build.npm".
	 * Atoms must stay declared above the compounds that read them.
	 */
	public static String _build_npm = _build + _npm;
	public static String _component_ts = _component + _ts;
	public static String _form_component = _form + _component;
	public static String _form_component_html = _form_component + _html;
	public static String _form_component_ts = _form_component + _ts;
	public static String _gitlab_ci_yml = _gitlab_ci + _yml;
	public static String _install_npm = _install + _npm;
	public static String _interface_ts = _interface + _ts;
	public static String _interface_ts_xml = _interface + _ts_xml;
	public static String _library_interface_ts = _library + _interface_ts;
	public static String _module_ts = _module + _ts;
	public static String _module_ts_xml = _module + _ts + _xml;
	public static String _routing_module_ts = _routing + _module + _ts;
	public static String _service_ts = _service + _ts;
	public static String _service_ts_xml = _service + _ts + _xml;

}
