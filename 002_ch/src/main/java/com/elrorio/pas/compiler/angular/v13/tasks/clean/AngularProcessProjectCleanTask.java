/*
 * Prunes per-process folders under the main app's `process` folder, keeping one folder for each
 * BPMN JSON file found in the project's `bpmn` source folder.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.clean;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AngularProcessProjectCleanTask extends AngularCleanWorkspaceTask {
	public static Boolean select(String id) {
		return id.endsWith(Files.angular__process_clean);
	}

	public AngularProcessProjectCleanTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getProjectDirectories() {
		return Collections.singleton(AngularVersion.basePath_ + Folders.angular_projects_PROJECT_src_app_process(this.getAngularProjectName()));
	}

	/**
	 * Names come from the source project folder, not the work folder. Example: a file `order` +
	 * `_bpmn_json` keeps the `order` process folder. The walk is unbounded, so files in nested
	 * folders count by file name alone. With no `bpmn` folder the set is empty, and every process
	 * subfolder is deleted.
	 */
	@Override
	protected Set<String> getUpToDateProjects() throws Exception {
		Path bpmn = getSourceManager().getProjectFolder().toPath().resolve(Folders.bpmn);

		if (java.nio.file.Files.exists(bpmn)) {
			try (Stream<Path> stream = java.nio.file.Files.walk(getSourceManager().getProjectFolder().toPath().resolve(Folders.bpmn))) {
				return stream.map(Path::getFileName)
				             .map(Path::toString)
				             .filter(fileName -> fileName.endsWith(Extensions._bpmn_json))
				             .map(fileName -> fileName.replace(Extensions._bpmn_json, ""))
				             .map(bpmnName -> AngularVersion.basePath_ + Folders.angular_projects_PROJECT_src_app_process_PROCESS(this.getAngularProjectName(), bpmnName))
				             .collect(Collectors.toSet());
			}
		}

		return new HashSet<>();
	}
}
