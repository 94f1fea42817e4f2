/*
 * Copies any file whose id ends in .gitignore from the template resources, where it is stored with
 * an underscore before ".gitignore". For example, the id "a/.gitignore" reads the template
 * "a/_.gitignore".
 */
package com.elrorio.pas.compiler.angular.base.tasks;

import ch.e2e.builder.compiler.build.tasks.model.CopyTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import com.elrorio.pas.compiler.angular.core.constants.Files;

public class GitignoreFileTask extends CopyTask {
	public static Boolean select(String filename) {
		return filename.endsWith(Files._gitignore);
	}

	public GitignoreFileTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getSourceId() {
		// The regex escapes the dot, and replaceAll renames every occurrence in the id, not only
		// the last one.
		return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH +
				getId().replaceAll("\\.gitignore", "_.gitignore");
	}
}
