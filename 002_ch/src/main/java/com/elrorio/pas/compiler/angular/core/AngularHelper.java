package com.elrorio.pas.compiler.angular.core;

import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.core.constants.Extensions;

/**
 * Names of the Angular projects generated for a project. A name never holds a "-": the parts of
 * a generated project name are joined with "-" and split on it again.
 */
public class AngularHelper {

	public static final String LIBRARY_PROJECT_SUFFIX = "-library";
	public static final String ANGULAR_LIB_SUFFIX = "-lib";

	/**
	 * The name in lower case without blanks, "-" and "_". Regex groups such as "(.*)" pass
	 * unchanged, so the result can be used in patterns.
	 */
	public static String getAngularProjecName(String name) {
		return name.replaceAll("[\\s_-]", "").toLowerCase();
	}

	/**
	 * The npm package of the library that the project's exposed forms are built into.
	 */
	public static String getAngularLibName(String projectName) {
		return getAngularProjecName(projectName) + ANGULAR_LIB_SUFFIX;
	}

	/**
	 * The library project inside the application workspace.
	 */
	public static String getLibraryProjectName(String projectName) {
		return getAngularProjecName(projectName) + LIBRARY_PROJECT_SUFFIX;
	}

	/**
	 * The archive npm packs the library into: "<lib name>-<version>.tgz".
	 */
	public static String getAngularLibArchiveName(XumlProject project) {
		return getAngularLibName(project.getName()) + "-" + project.getVersion() + Extensions._tgz;
	}

	/**
	 * "shop-lib" gives "ShopLib": every part between "-", "_" or blanks starts upper case.
	 */
	public static String convert2CamelCase(String name) {
		StringBuilder result = new StringBuilder();
		for (String part : name.split("[\\s_-]+")) {
			if (!part.isEmpty()) {
				result.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		return result.toString();
	}
}
