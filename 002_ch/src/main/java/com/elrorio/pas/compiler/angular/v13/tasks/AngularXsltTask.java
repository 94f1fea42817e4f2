/*
 * Base for XSLT tasks that write into the Angular workspace. It adds the project descriptor to the
 * parent's sources and passes transform parameters. These say whether the output belongs to the
 * library or the main application, and give the Angular project name, that project's source folder
 * and the output's path below it. The id prefix decides library versus application. The project
 * name is read from the descriptor on every call.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.core.AngularHelper;
import com.elrorio.pas.compiler.angular.v13.Angular13Helper;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.util.Map;
import java.util.Set;

public abstract class AngularXsltTask extends XSLTTask {

	public AngularXsltTask(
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
		Set<String> result = super.getSourceSet();
		result.add(Files.project_xml);
		return result;
	}

	@Override
	protected Map<String, Object> getTransformParameters() {

		Map<String, Object> parameters = super.getTransformParameters();

		parameters.put("angularLib", isLib());
		parameters.put("angular_project_name", getAngularProjectName());
		parameters.put("angular_project_src_lib_path", getSourceLibPath());
		parameters.put("destination_in_angular_project_src_lib_path", getDestinationInSourceLibPath());
		parameters.put("angular_base_path", AngularVersion.basePath_);

		return parameters;
	}

	/**
	 * True when the id starts with the base path followed by the angular-lib folder; every other
	 * id is treated as the main application.
	 */
	protected Boolean isLib() {
		return getId().startsWith(
				AngularVersion.basePath_ + Folders.angularLib
				);
	}

	protected String getProjectName() {
		return ((JsonDocumentSource)getSourceManager().getSource(
				Files.project_xml
				)).getJsonDocument(XumlProject.class).getName();
	}

	protected String getAngularProjectName() {

		if (isLib()) {
			return AngularHelper.getAngularLibName(getProjectName());
		}
		return Angular13Helper.getMainProjectName(getProjectName());
	}

	protected String getSourceLibPath() {

		if (isLib()) {
			return Folders.angularLib_projects_PROJECT__src_lib(
					Angular13Helper.getAngularLibName(getProjectName())
					);
		}
		return Folders.angular_projects_PROJECT_src_app(
				Angular13Helper.getMainProjectName(getProjectName())
				);
	}

	protected String getDestinationInSourceLibPath() {

		try {
			// Strips the base path, the source folder and one separator from the destination
			// folder. For example, a destination of base path, source folder, "/" and "forms"
			// yields "forms". If the destination is the source folder itself or shorter, substring
			// throws and "" is returned.
			return getDestinationFolder().substring(AngularVersion.basePath_.length() + getSourceLibPath().length() + 1);
		}
		catch (Exception e) {
			return "";
		}

	}

}
