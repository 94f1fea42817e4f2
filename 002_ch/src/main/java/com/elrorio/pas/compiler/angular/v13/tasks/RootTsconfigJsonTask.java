/*
 * Builds the root tsconfig.json as XML by XSLT from the tsconfig base template and the project
 * descriptor, selected only for that exact id.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.util.HashSet;
import java.util.Set;

public class RootTsconfigJsonTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.equals(
				Files.angular__tsconfig_json+ Extensions._xml
				);
	}

	public RootTsconfigJsonTask(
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
		return "model.angular.v13.json.tsconfig";
	}

	/**
	 * A fresh set replaces the parent's sources, so only these two inputs are declared.
	 */
	@Override
	protected Set<String> getSourceSet() {

		Set<String> result = new HashSet<>();
		result.add(AngularVersion.SOURCE_TEMPLATE_ANGULAR + "tsconfig.base.json");
		result.add(Files.project_xml);
		return result;
	}

}
