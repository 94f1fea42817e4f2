/*
 * Defines Angular folder names and separator-terminated prefixes, built on the inherited SEPARATOR
 * and libraries names.
 */
package com.elrorio.pas.compiler.angular.core.constants;

public abstract class Folders extends ch.e2e.builder.compiler.build.tasks.constants.Folders {
	
	public static String angular = "angular";
	public static String angularLib = "angular-lib";
	public static String dist = "dist";
	
	public static String dist_ = dist+SEPARATOR;
	public static String angular_ = angular+SEPARATOR;

	public static String angularLib_ = angularLib+SEPARATOR;
	
	/**
	 * For example, version 7 yields "angular" + SEPARATOR + "v7" + SEPARATOR. AngularTaskFactory
	 * compiles this result as a regex prefix.
	 */
	public static String angular_vVERSION_(String version) {
		return angular_+"v"+version+SEPARATOR;
	}
	
	/**
	 * libraries is inherited and is appended without an extra separator.
	 */
	public static String angular_libraries = angular_+libraries;
	
	public static String angularLib_libraries = angularLib_+libraries;
	public static String angularLib_dist_ = angularLib_+dist_;
	
}
