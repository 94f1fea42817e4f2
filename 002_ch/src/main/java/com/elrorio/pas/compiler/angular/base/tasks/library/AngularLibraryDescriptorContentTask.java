/*
 * Fills an Angular library descriptor template with values taken from the project document. The
 * task reads two sources: the template resource named after its own id and the project document,
 * which getProject parses as an XumlProject. getSubstitutions builds the name-to-value map from
 * that project, so the project document must be registered as a source before substitutions are
 * asked for.
 */
package com.elrorio.pas.compiler.angular.base.tasks.library;

import ch.e2e.builder.compiler.build.tasks.model.SubstitutionTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import com.elrorio.pas.compiler.angular.core.AngularHelper;
import com.elrorio.pas.compiler.angular.core.constants.Files;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AngularLibraryDescriptorContentTask extends SubstitutionTask {

	/**
	 * Only the one fixed id under the angular folder selects this task, so each build produces at
	 * most one such descriptor.
	 */
	public static Boolean select(String id) {
		return id.equals(Files.angular__angular_libraryDescriptorContent_json);
	}

	public AngularLibraryDescriptorContentTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getSourceId() {
		// The template is looked up under the shared template resource base path, using the task
		// id unchanged as the relative name.
		return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + getId();
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> set = new HashSet<String>();
		set.add(getSourceId());
		// Listing the project document here makes it a declared input, which getProject below
		// relies on when it fetches that source.
		set.add(Files.project_xml);
		return set;
	}

	protected XumlProject getProject() {
		return getSource(Files.project_xml, JsonDocumentSource.class).getJsonDocument(XumlProject.class);
	}

	@Override
	protected Map<String, String> getSubstitutions() {
		Map<String, String> substitutions = new HashMap<>();
		XumlProject project = getProject();
		// The library module name is the camel-cased form of the same library name, so the two
		// entries always derive from the same project name.
		substitutions.put("libraryName", AngularHelper.getAngularLibName(project.getName()));
		substitutions.put("libraryModuleName", AngularHelper.convert2CamelCase(AngularHelper.getAngularLibName(project.getName())));
		substitutions.put("archiveName", AngularHelper.getAngularLibArchiveName(project));
		return substitutions;
	}

}
