/*
 * Deletes generated per-form folders for forms that no longer exist, either in the main app's
 * forms folder or in the library's form folder. It scans that single folder and keeps one
 * subfolder per form, with the form names taken from the declared form JSON sources.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.clean;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public class AngularFormProjectCleanTask extends AngularCleanWorkspaceTask {

	/**
	 * One class serves both the main-app and the library form clean ids; `isLib` later picks the
	 * folders.
	 */
	public static Boolean select(String id) {
		return id.endsWith(Files.angular__form_clean) || id.endsWith(Files.angularLib__form_clean);
	}

	public AngularFormProjectCleanTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();

		result.addAll(FormHelper.getFormJsonDocumentSourceSet(this.getSourceManager()));

		return result;
	}

	/**
	 * Exactly one parent folder is scanned: the library's `src/lib` form folder in library mode,
	 * otherwise the app's forms folder.
	 */
	@Override
	protected Set<String> getProjectDirectories() {
		return Collections.singleton(AngularVersion.basePath_ + (isLib() ?
				Folders.angularLib_projects_PROJECT__src_lib__form(this.getAngularProjectName()) :
				Folders.angular_projects_PROJECT_src_app_forms(this.getAngularProjectName()))
		);
	}

	/**
	 * In library mode only exposed forms are kept, while main mode keeps every form. Example: with
	 * form A exposed and form B not, the library run deletes B's folder and the main run keeps
	 * both.
	 */
	@Override
	protected Set<String> getUpToDateProjects() {
		return FormHelper.getXumlForms(this.getSourceManager()).stream().filter(form -> isLib() ? form.getLibraryExposed() : true)
				.map(XumlNamed::getName).map(formName -> AngularVersion.basePath_ + (this.isLib() ?
					Folders.angularLib_projects_PROJECT__src_lib__form_FORM(this.getAngularProjectName(), formName) :
					Folders.angular_projects_PROJECT_src_app_forms_FORM(this.getAngularProjectName(), formName))
				).collect(Collectors.toSet());
	}
}
