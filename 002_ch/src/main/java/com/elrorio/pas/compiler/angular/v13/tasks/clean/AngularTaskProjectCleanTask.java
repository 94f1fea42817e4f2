/*
 * Prunes generated user-task folders under each process's `tasks` folder. It scans one `tasks`
 * folder per BPMN file in the project, and keeps a task folder only for user tasks that reference
 * a non-empty form in the parsed BPMN XML sources.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.clean;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnDefinitions;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class AngularTaskProjectCleanTask extends AngularCleanWorkspaceTask {
	public static Boolean select(String id) {
		return id.endsWith(Files.angular__task_clean);
	}

	public AngularTaskProjectCleanTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	/**
	 * The BPMN XML sources are declared here because `getUpToDateProjects` reads them as JSON
	 * document sources.
	 */
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();

		result.addAll(getBpmnIds());

		return result;
	}

	/**
	 * Directories are named from the BPMN file names, while kept ids use the process names inside
	 * the documents, so a folder survives only when the two agree.
	 */
	@Override
	protected Set<String> getProjectDirectories() {
		return getBpmnFileNames().stream()
				       .map(bpmnName -> AngularVersion.basePath_ + Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks(this.getAngularProjectName(), bpmnName))
				       .collect(Collectors.toSet());
	}

	@Override
	protected Set<String> getUpToDateProjects() throws Exception {
		Set<String> result = new HashSet<>();

		getBpmnIds().forEach(id -> {

			BpmnDefinitions bpmnDefinitions = ((JsonDocumentSource) this.getSourceManager().getSource(id)).getJsonDocument(BpmnDefinitions.class);
			// Documents or processes that are missing are skipped rather than failing, and a
			// process with no user tasks keeps nothing.
			if (bpmnDefinitions != null && bpmnDefinitions.getProcess() != null) {
				bpmnDefinitions.getProcess().forEach(bpmnProcess -> {
					if (bpmnProcess.getUserTask() != null) {
						bpmnProcess.getUserTask().forEach(bpmnUserTask -> {
							// A user task without extension elements, a form element or a
							// non-empty form name is not kept, so its task folder is deleted.
							if (bpmnUserTask.getExtensionElements() != null && bpmnUserTask.getExtensionElements().getForm() != null &&
									    bpmnUserTask.getExtensionElements().getForm().getForm() != null &&
									    !bpmnUserTask.getExtensionElements().getForm().getForm().equals("")) {
								result.add(AngularVersion.basePath_ + Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(this.getAngularProjectName(), bpmnProcess.getName(), bpmnUserTask.getName()));
							}
						});
					}
				});
			}
			});

		return result;
	}

	/**
	 * Returns bare process names with the BPMN JSON suffix removed. Any `IOException`, including a
	 * missing `bpmn` folder, yields an empty set, which leaves no folders to scan and no BPMN
	 * sources to declare.
	 */
	private Set<String> getBpmnFileNames() {
		try (java.util.stream.Stream<Path> paths = java.nio.file.Files.walk(getSourceManager().getProjectFolder().toPath().resolve(Folders.bpmn))) {
			return paths.map(Path::getFileName)
					       .map(Path::toString)
					       .filter(fileName -> fileName.endsWith(Extensions._bpmn_json))
					       .map(bpmn -> bpmn.replace(Extensions._bpmn_json, ""))
					       .collect(Collectors.toSet());
		} catch (IOException e) {
			return Collections.emptySet();
		}
	}

	/**
	 * Each process name is turned into its BPMN XML source id through the shared builder
	 * constants.
	 */
	private Set<String> getBpmnIds() {

		return getBpmnFileNames().stream()
				       .map(ch.e2e.builder.compiler.build.tasks.constants.Files::bpmn__PROCESS_bpmn_xml)
				       .collect(Collectors.toSet());
	}
}
