/*
 * Builds the angular.json document as XML by an XSLT transform and is selected only for that exact
 * id. The transform reads three template JSON parts and the project descriptor: a base part, a
 * library-project part and an application-project part.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class AngularJsonTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.equals(Files.angular__angular_json+ Extensions._xml);
	}

	public AngularJsonTask(
			SourceManager sourceManager,
			String id
			) {
		super(
				sourceManager,
				id
				);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.v13.json.angular";
	}

	/**
	 * A fresh set is built rather than extending the parent's, so the parent's default sources are
	 * not included and only these four feed the transform.
	 */
	@Override
	protected Set<String> getSourceSet() {

		Set<String> result = new HashSet<>();
		result.add(AngularVersion.SOURCE_TEMPLATE_ANGULAR + "angular.base.json");
		result.add(AngularVersion.SOURCE_TEMPLATE_ANGULAR + "angular.projects.library.part.json");
		result.add(AngularVersion.SOURCE_TEMPLATE_ANGULAR + "angular.projects.application.part.json");
		result.add(Files.project_xml);
		return result;
	}

}
