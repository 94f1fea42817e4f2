/*
 * Names the files and archive paths used by the Angular build. Each value is built by
 * concatenating a base name with suffixes from Extensions and prefixes from Folders. Because these
 * are plain static fields evaluated once, in declaration order, a derived name captures the values
 * of its parts at class initialization. Reassigning a base field later does not change names
 * already built from it, and a derived field must be declared after the fields it uses. The names
 * fall into two groups: relative to the angular folder, or rooted in the angular or angular-lib
 * folders.
 */
package com.elrorio.pas.compiler.angular.core.constants;

public abstract class Files extends ch.e2e.builder.compiler.build.tasks.constants.Files {

	public static String angular = "angular";
	public static String app = "app";
	public static String appDist = "app-dist";
	public static String appDevDist = "app-dev-dist";
	public static String appSources = "app-sources";
	public static String emptyDist = "empty_dist";
	public static String libSources = "lib-sources";
	public static String _package = "package";
	public static String _gitignore = Extensions._gitignore;

	public static String angular_libraryDescriptorContent_json = angular + Extensions._libraryDescriptorContent_json;
	public static String appSources_zip = appSources + Extensions._zip;
	public static String libSources_zip = libSources + Extensions._zip;

	public static String package_json = _package + Extensions._json;
	public static String app_json = app + Extensions._json;
	public static String app_xml = app + Extensions._xml;

	public static String appDist_zip = appDist + Extensions._zip;
	public static String appDevDist_zip = appDevDist + Extensions._zip;
	public static String appDist_artifact_xml = appDist + Extensions._artifact_xml;

	/**
	 * These names sit under the angular folder through Folders.angular_, which is the folder name
	 * followed by the separator.
	 */
	public static String angular__angular_libraryDescriptorContent_json = Folders.angular_ + angular_libraryDescriptorContent_json;
	public static String angular__appDist_zip = Folders.angular_ + appDist_zip;
	public static String angular__appDist_artifact_xml = Folders.angular_ + appDist_artifact_xml;
	public static String angular__appDevDist_zip = Folders.angular_ + appDevDist_zip;
	public static String angular__appSources_zip = Folders.angular_ + appSources_zip;
	public static String angular__emptyDist_zip = Folders.angular_ + emptyDist + Extensions._zip;
	public static String angular__libSources_zip = Folders.angular_ + libSources_zip;

	/**
	 * Folders.angular plus SEPARATOR gives the same prefix as Folders.angular_ used above.
	 */
	public static String angular__package_json = Folders.angular + Folders.SEPARATOR + package_json;
	public static String angularLib__package_json = Folders.angularLib + Folders.SEPARATOR + package_json;

}
