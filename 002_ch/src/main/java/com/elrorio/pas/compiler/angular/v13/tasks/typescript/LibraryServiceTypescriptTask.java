/*
 * Selects the XSLT task for service TypeScript ids and gives its inputs: the project XML plus one
 * XML id per BPMN JSON source file. Unlike the module task, it builds a fresh set instead of
 * extending the parent's.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.typescript;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.v13.constants.Extensions;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class LibraryServiceTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith(Extensions._service_ts_xml);
	}

	public LibraryServiceTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.v13.typescript.service.library";
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._service_ts_xml;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<>();

		result.add(Files.project_xml);
		try {
			final Path projectPath = getSourceManager().getProjectFolder().toPath();

			// Paths are made relative to the project folder, and the platform separator is swapped
			// for Folders.SEPARATOR so ids use one separator on every system. replace then swaps
			// every occurrence of the JSON extension for XML. On IOException, the set keeps only
			// the project XML and the ids already added.
			sourceManager.getSourceFilesStream()
				.map(p -> projectPath.relativize(p)
						.toString()
						.replace(System.getProperty("file.separator"), Folders.SEPARATOR))
				.filter(p -> p.endsWith(Extensions._bpmn_json))
				.forEach(p -> result.add(p.replace(Extensions._json, Extensions._xml)));
		} catch (IOException ioException) {
		}

		return result;
	}

}
