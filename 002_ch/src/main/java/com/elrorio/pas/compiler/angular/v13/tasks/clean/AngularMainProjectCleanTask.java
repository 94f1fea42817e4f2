/*
 * Prunes the projects folder of the main Angular workspace or of the library workspace, keeping
 * only the folder of the current project so that folders for any other project name are deleted.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.clean;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.Collections;
import java.util.Set;

public class AngularMainProjectCleanTask extends AngularCleanWorkspaceTask {

	public static Boolean select(String id) {
		return id.endsWith(Files.angular__main_clean) || id.endsWith(Files.angularLib__main_clean);
	}

	public AngularMainProjectCleanTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getProjectDirectories() {
		return Collections.singleton(AngularVersion.basePath_ + (isLib() ? Folders.angularLib_projects : Folders.angular_projects));
	}

	/**
	 * The single kept id is the current project's folder; together with `EXTENSION_REGEX`,
	 * dot-suffixed siblings of that name survive too.
	 */
	@Override
	protected Set<String> getUpToDateProjects() throws Exception {
		return Collections.singleton(AngularVersion.basePath_ + (isLib() ? Folders.angularLib_projects_PROJECT(this.getAngularProjectName()) : Folders.angular_projects_PROJECT(this.getAngularProjectName())));
	}
}
