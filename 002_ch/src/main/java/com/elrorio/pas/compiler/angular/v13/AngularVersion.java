/*
 * Pins the Angular version at "13" and derives from it the versioned base path and the template
 * resource path, which ends in "angular/".
 */
package com.elrorio.pas.compiler.angular.v13;

import ch.e2e.builder.compiler.tools.CompilerConstants;

import com.elrorio.pas.compiler.angular.v13.constants.Folders;

public class AngularVersion {

	public static final String version = "13";

	public static final String basePath_ = Folders.angular_vVERSION_(version);

	public static final String SOURCE_TEMPLATE_ANGULAR = CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + AngularVersion.basePath_
			+ "angular/";

}
