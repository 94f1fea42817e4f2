/*
 * Decides whether a build id names a form or process component HTML file by checking the id's
 * ending.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

public class Angular13BindingReplacementTask {

	public static Boolean select(String id) {

		return id.endsWith(Files.form_component_html)
				|| id.endsWith(Files.process_component_html)
				;
	}

}
