/*
 * Cacheable task for .tgz ids under the angular-lib folder. Its execution step does nothing; the
 * task only declares sources. It depends on the project descriptor and on the npm build of the
 * Angular library, whose name is derived from the project name in that descriptor.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.core.AngularHelper;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.Set;

public class TgzTask extends CacheAbleTask {

	public TgzTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	public static Boolean select(String id) {
		return 
				id.startsWith(
						Folders.angularLib_
						)
				&&
				id.endsWith(
						Extensions._tgz
						)
				;
	}

	/**
	 * Nothing runs here; the task contributes only the dependencies listed in getSourceSet.
	 */
	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
	}



	/**
	 * Reads the descriptor anew on each call; the cast assumes the source manager returns a JSON
	 * document source for it.
	 */
	public XumlProject getProject() {
		return ((JsonDocumentSource)getSourceManager().getSource(
				Files.project_xml
				)).getJsonDocument(XumlProject.class);
	}

	protected String getAngularProjectName() {

		return AngularHelper.getAngularLibName(getProject().getName());
	}

	@Override
	protected Set<String> getSourceSet() {

		Set<String> set = super.getSourceSet();
		set.add(Files.project_xml);
		// The npm build id is prefixed with the base path, unlike the descriptor id added just
		// above.
		set.add(AngularVersion.basePath_ + Files.angularLib__PROJECT_build_npm(getAngularProjectName()));

		return set;
	}
}
