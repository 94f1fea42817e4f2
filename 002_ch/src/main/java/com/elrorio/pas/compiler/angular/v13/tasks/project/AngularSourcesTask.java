/*
 * Works out which files the Angular project build reads before and after its main step.
 * getBeforeSourceSet turns each BPMN JSON source file into a BPMN XML id. getSourceSet lists fixed
 * workspace and project files, plus per-form and per-process files. Both scan the source manager's
 * files by file name only. listProcessSources opens the BPMN document for each process and,
 * through listTaskSources, adds files for every user task that names a form. All paths are
 * prefixed with basePath_ and gathered in sets, so a path produced twice is kept once.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.project;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnDefinitions;

import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashSet;
import java.util.Set;

public class AngularSourcesTask extends AbstractAngularSourcesTask {

	/**
	 * Returns true only for the id equal to Files.appSources_file_list; a null id throws
	 * NullPointerException.
	 */
	public static Boolean select(String id) {
		return
				id.equals(Files.appSources_file_list);
	}

	public AngularSourcesTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	/**
	 * For each BPMN JSON source file, adds the id of its BPMN XML. The name is the file name with
	 * the BPMN JSON extension removed. An IOException is rethrown as UncheckedIOException.
	 */
	@Override
	protected Set<String> getBeforeSourceSet() {
		// Extends the parent's set instead of replacing it, so whatever the parent lists stays
		// included.
		Set<String> result = super.getBeforeSourceSet();
		try {
			// The id built here must match the one listProcessSources passes to getSource, because
			// both call Files.bpmn__PROCESS_bpmn_xml on the same stripped name.
			sourceManager.getSourceFilesStream()
					.map(source -> source.getFileName().toString())
					.filter(source -> source.endsWith(Extensions._bpmn_json))
					.map(source -> Files.bpmn__PROCESS_bpmn_xml(source.replace(Extensions._bpmn_json, "")))
					.forEach(result::add);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return result;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();
		// The project name is read once and shared by every path built below, including the form,
		// process and task paths.
		final String mainProjectName = getAngularProjectName();

		// Workspace-level files sit directly under basePath_, outside the project folder.
		result.add(basePath_ + Files.angular__angular_json);
		result.add(basePath_ + Files.angular__dockerfile);
		result.add(basePath_ + Files.angular__gitignore);
		result.add(basePath_ + Files.angular__gitlab_ci_yml);
		result.add(basePath_ + Files.angular__npmrc);
		result.add(basePath_ + Files.angular__package_json);

		result.add(basePath_ + Files.angular__tsconfig_json);
		result.add(basePath_ + Files.angular__tslint_json);

		result.add(basePath_ + Files.angular__readme_md);

		result.add(basePath_ + Files.angular__config_local_json);
		result.add(basePath_ + Files.angular__config_default_json);


		// The literal paths below are joined to this prefix with forward slashes, while the folder
		// itself ends with Folders.SEPARATOR.
		String resourcePath = Folders.angular_projects_PROJECT(mainProjectName) + Folders.SEPARATOR;

		result.add(basePath_ + resourcePath + "src/app/components/process-list/process-list.component.html");
		result.add(basePath_ + resourcePath + "src/app/components/process-list/process-list.component.ts");
		result.add(basePath_ + resourcePath + "src/app/components/user/user.component.html");
		result.add(basePath_ + resourcePath + "src/app/components/user/user.component.scss");
		result.add(basePath_ + resourcePath + "src/app/components/user/user.component.theme.scss");
		result.add(basePath_ + resourcePath + "src/app/components/user/user.component.ts");
		result.add(basePath_ + resourcePath + "src/app/guards/security.guard.ts");
		result.add(basePath_ + resourcePath + "src/app/app.component.html");
		result.add(basePath_ + resourcePath + "src/app/app.component.ts");
		result.add(basePath_ + resourcePath + "src/app/app.module.ts");
		result.add(basePath_ + resourcePath + "src/app/app-config.ts");
		result.add(basePath_ + resourcePath + "src/app/material.module.ts");

		result.add(basePath_ + resourcePath + "src/assets/config/xuml.json5");

		result.add(basePath_ + resourcePath + "src/environments/environment.ts");
		result.add(basePath_ + resourcePath + "src/environments/procode.environment.ts");
		result.add(basePath_ + resourcePath + "src/environments/dev.environment.ts");

		result.add(basePath_ + resourcePath + "src/favicon.ico");
		result.add(basePath_ + resourcePath + "src/index.html");
		result.add(basePath_ + resourcePath + "src/main.ts");
		result.add(basePath_ + resourcePath + "src/polyfills.ts");

		result.add(basePath_ + resourcePath + "src/proxy.conf.js");

		result.add(basePath_ + resourcePath + "src/style.scss");

		result.add(basePath_ + resourcePath + "tsconfig.app.json");

		// The remaining project files get their paths from Files helpers that take the project
		// name, rather than from resourcePath.
		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_forms__forms_module_ts(mainProjectName));

		result.add(basePath_ + Files.angular_projects_PROJECT_src_app__app_routing_module_ts(mainProjectName));
		result.add(basePath_ + Files.angular_projects_PROJECT_src_app__css_json(mainProjectName));
		result.add(basePath_ + Files.angular_projects_PROJECT_src_app__libraries_module_ts(mainProjectName));

		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_services__form_service_ts(mainProjectName));
		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_services__security_service_ts(mainProjectName));

		// One translation file per language constant; only Files.de and Files.en are listed, so
		// another language needs its own line here.
		result.add(basePath_ + Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(mainProjectName, Files.de));
		result.add(basePath_ + Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(mainProjectName, Files.en));

		// Only file names are used, not folders. Two sources with the same name in different
		// folders map to the same paths. An IOException is rethrown as UncheckedIOException.
		try {
			sourceManager.getSourceFilesStream()
					.map(source -> source.getFileName().toString())
					.filter(source -> source.endsWith(Extensions._form_json) || source.endsWith(Extensions._bpmn_json))
					.forEach(source -> {
						// The filter above guarantees that one of the two branches matches, and a
						// name ending in the form extension is checked first.
						if (source.endsWith(Extensions._form_json)) {
							result.addAll(listFormSources(mainProjectName, source.replace(Extensions._form_json, "")));
						} else if (source.endsWith(Extensions._bpmn_json)) {
							// replace removes every occurrence of the extension in the name, not
							// only the trailing one.
							result.addAll(listProcessSources(mainProjectName, source.replace(Extensions._bpmn_json, "")));
						}
					});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}

		return result;
	}

	/**
	 * Adds the HTML and TypeScript component files for one form, named by the form file's stripped
	 * name.
	 */
	private Set<String> listFormSources(final String projectName, final String formName) {
		Set<String> result = new HashSet<>();

		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_forms_FORM__form_component_html(projectName, formName));
		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_forms_FORM__form_component_ts(projectName, formName));

		return result;
	}

	/**
	 * Lists the files generated for one process: a task folder for each user task with a form,
	 * then a routing module, an authorizations JSON, and a fixed set of components, guards and the
	 * process module under the process folder.
	 */
	private Set<String> listProcessSources(final String projectName, final String bpmnName) {
		Set<String> result = new HashSet<>();

		// Manual user tasks
		{
			// Reads the source that getBeforeSourceSet registered under this id; the cast throws
			// ClassCastException if that source is of another type.
			JsonDocumentSource source = (JsonDocumentSource) getSource(Files.bpmn__PROCESS_bpmn_xml(bpmnName));
			BpmnDefinitions bpmnDefinitions = source.getJsonDocument(BpmnDefinitions.class);
			// A document without processes, or a process without user tasks, adds no task files
			// but still gets the fixed process files below.
			if (bpmnDefinitions != null && bpmnDefinitions.getProcess() != null) {
				bpmnDefinitions.getProcess().forEach(bpmnProcess -> {
					if (bpmnProcess.getUserTask() != null) {
						bpmnProcess.getUserTask().forEach(bpmnUserTask -> {
							// Only user tasks whose form value is present and not empty get task
							// files; for example, a task with extension elements but an empty form
							// string is skipped.
							if (bpmnUserTask.getExtensionElements() != null &&
									bpmnUserTask.getExtensionElements().getForm() != null &&
									bpmnUserTask.getExtensionElements().getForm().getForm() != null &&
									!bpmnUserTask.getExtensionElements().getForm().getForm().equals("")
							) {
								// Tasks are keyed by name, so two tasks with the same name in one
								// BPMN file, even in different processes, map to the same paths
								// and are kept once.
								result.addAll(listTaskSources(projectName, bpmnName, bpmnUserTask.getName()));
							}
						});
					}
				});
			}
		}

		// Routing Modul
		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_process_PROCESS__process_routing_module_ts(projectName, bpmnName));

		// Defaut Autorisierung
		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_services_security__PROCESS_bpmn_authorizations_json(projectName, bpmnName));

		// Same prefix pattern as resourcePath in getSourceSet: the process folder plus
		// Folders.SEPARATOR, with slash-separated literals appended.
		String libPath = Folders.angular_projects_PROJECT_src_app_process_PROCESS(projectName, bpmnName) + Folders.SEPARATOR;

		result.add(basePath_ + libPath + "components/default/default.component.html");
		result.add(basePath_ + libPath + "components/default/default.component.ts");
		result.add(basePath_ + libPath + "components/instance/instance.component.html");
		result.add(basePath_ + libPath + "components/instance/instance.component.ts");
		result.add(basePath_ + libPath + "components/process/instanceList.ts");
		result.add(basePath_ + libPath + "components/process/process.component.html");
		result.add(basePath_ + libPath + "components/process/process.component.ts");
		result.add(basePath_ + libPath + "components/start/start.component.html");
		result.add(basePath_ + libPath + "components/start/start.component.ts");
		result.add(basePath_ + libPath + "components/select-task/select-task.component.html");
		result.add(basePath_ + libPath + "components/select-task/select-task.component.ts");

		result.add(basePath_ + libPath + "guards/instance.guard.ts");
		result.add(basePath_ + libPath + "guards/instance-list.guard.ts");
		result.add(basePath_ + libPath + "guards/task.guard.ts");
		result.add(basePath_ + libPath + "guards/select-task.guard.ts");

		result.add(basePath_ + libPath + "process.module.ts");

		return result;
	}

	/**
	 * Adds the four files of one user task: the component TypeScript from a Files helper, and the
	 * template, module and routing module under the task folder.
	 */
	private Set<String> listTaskSources(final String projectName, final String bpmnName, final String taskName) {
		Set<String> result = new HashSet<>();

		result.add(basePath_ + Files.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK__task_component_ts(projectName, bpmnName, taskName));

		String libPath = Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(projectName, bpmnName, taskName) + Folders.SEPARATOR;

		result.add(basePath_ + libPath + "task.component.html");

		result.add(basePath_ + libPath + "task.module.ts");
		result.add(basePath_ + libPath + "task.routing.module.ts");


		return result;
	}
}
