/*
 * Adds Angular file suffixes to the inherited ones, and builds composite suffixes by concatenating
 * simple inherited and local suffixes in declaration order.
 */
package com.elrorio.pas.compiler.angular.core.constants;

public abstract class Extensions extends ch.e2e.builder.compiler.build.tasks.constants.Extensions {

	public static String _gitignore = ".gitignore";
	public static String _html = ".html";
	public static String _tgz = ".tgz";
	public static String _ts = ".ts";

	public static String _html_xml = _html + _xml;
	public static String _library_ts_imports_xml = _library + _ts + _imports + _xml;
	public static String _ts_xml = _ts + _xml;

}
