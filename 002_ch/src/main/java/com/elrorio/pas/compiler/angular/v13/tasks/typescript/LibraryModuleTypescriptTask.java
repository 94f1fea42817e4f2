/*
 * Picks the XSLT task for library module TypeScript ids and names the transformer that runs it.
 * Its source set adds, beside the parent's sources, the form XML id for each form JSON source id,
 * so the transformation sees every form.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.tasks.AngularXsltTask;

import java.io.IOException;
import java.util.Set;

public class LibraryModuleTypescriptTask extends AngularXsltTask {

	public static Boolean select(String id) {
		return
				id.endsWith(Extensions._library + Extensions._module_ts_xml);
	}

	public LibraryModuleTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.v13.typescript.module.library";
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._library + Extensions._module_ts_xml;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> sourceSet = super.getSourceSet();
		// Forms
		try {
			// A form JSON id becomes a form XML id by replacing the extension. An IOException is
			// swallowed, leaving the set without some or all forms.
			getSourceManager().getSourceIdsStream()
					.filter(id -> id.endsWith(Extensions._form_json))
					.forEach(id -> sourceSet.add(id.replace(Extensions._form_json, Extensions._form_xml)));
		} catch (IOException ignored) {
		}
		return sourceSet;
	}
}
