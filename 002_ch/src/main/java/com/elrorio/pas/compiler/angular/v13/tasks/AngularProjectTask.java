/*
 * Unzips a base Angular project into the angular folder and is selected only for the angular zip
 * file list id. The archive's location comes from a compilation property. That location, prefixed
 * to form a Java resource id, is also the task's sole source.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.UnzipTask;
import ch.e2e.builder.compiler.build.tasks.source.JavaResourceSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.HashSet;
import java.util.Set;

public class AngularProjectTask extends UnzipTask {

	/**
	 * Compilation property holding the resource path of the base project archive; getSourceId
	 * reads it on every call.
	 */
	public static final String ANGULAR_BASE_PROJECT_PATH_PROPERTY = "model.model2angular.angular-base-project-path";

	public static Boolean select(String id) {
		return id.equals(
				Files.angular__angular_zip_file_list
				);
	}

	public AngularProjectTask(
			SourceManager sourceManager,
			String id
			) {
		super(
				sourceManager,
				id
				);
	}

	@Override
	protected Set<String> getSourceSet() {

		Set<String> set = new HashSet<>();
		set.add(getSourceId());
		return set;
	}

	@Override
	protected String getSourceId() {

		return JavaResourceSource.resourceIdPrefix + getAngularBaseProjectPath();
	}

	private static String getAngularBaseProjectPath() {
		return getCompilationProperty(ANGULAR_BASE_PROJECT_PATH_PROPERTY);
	}

	@Override
	protected String getTargetFolder() {
		return Folders.angular;
	}
}
