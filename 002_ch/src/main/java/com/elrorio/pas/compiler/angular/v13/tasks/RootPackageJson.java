/*
 * Generates the root package.json, as JSON XML, of the Angular application by XSLT. Besides the
 * descriptor added by the parent, it gives the transform a base template found by its destination
 * path. It also adds one library descriptor for each library JSON file in the project folder.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import com.elrorio.pas.compiler.angular.v13.constants.Files;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

public class RootPackageJson extends AngularXsltTask {

	public static Boolean select(String id) {
		return id.equals(
				Files.angular__package_json+ Extensions._xml
				);
	}

	public RootPackageJson(
			SourceManager sourceManager,
			String id
			) {
		super(
				sourceManager,
				id
				);
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._json_xml;
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.v13.json.package.app";
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();
		// The template id is the template resource base, then the destination path without
		// extension, then ".base.json".
		result.add(
				CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + getDestinationFilePathWithoutExtension()
				+ ".base.json"
				);
		result.add(Files.project_xml);

		try {
			Path projectPath = getSourceManager().getProjectFolder().toPath();
			// Paths are made relative to the project folder and their separators normalised, so
			// the suffix test works on any OS. An IOException while listing leaves the set without
			// library descriptors, and the build continues.
			sourceManager.getSourceFilesStream().filter(
					path -> projectPath.relativize(path).toString().replace(
							System.getProperty("file.separator"), 
							Folders.SEPARATOR
							).endsWith(
									Extensions._library_json
									)
					).forEach(
							path -> {
								// The library name is the file name minus the library-JSON
								// extension; for example "crm" plus that extension gives "crm".
								String filename = path.getFileName().toString();
								result.add(
										Files.libs_LIBRARY__library_descriptor_xml(
												filename.substring(
														0, 
														filename.length() - Extensions._library_json.length()
														))
										);
							}
							);
		} catch (IOException e) {
			// ignore
		}


		return result;
	}

}
