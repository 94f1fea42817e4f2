/*
 * Zips the generated Angular sources. The library sources zip reads the library folder, and any
 * other id reads the application folder. Files under that folder's node_modules, .angular and dist
 * are dropped, as are files whose names end with a build-artifact extension. The zip's file list
 * is declared as an additional source.
 */
package com.elrorio.pas.compiler.angular.v13.tasks;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import com.elrorio.pas.compiler.angular.core.tasks.AngularZipTask;
import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;

import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

public class AngularZipSourcesTask extends AngularZipTask {

	public static Boolean select(String id) {
		return id.equals(Files.appSources_zip) ||
				id.equals(Files.libSources_zip);
	}

	/**
	 * File-name endings excluded from the zip; a file matches if its name ends with any one of
	 * these.
	 */
	private static final String[] EXTENSIONS_TO_FILTER_OUT = new String[] {
			Extensions._hash,
			".errors",
			Extensions._sources,
			Extensions._npm,
			Extensions._file_list,
			Extensions._clean,
			Extensions._ts_xml,
			Extensions._html_xml,
			Extensions._json_xml,
			Extensions._log_txt
	};

	public AngularZipSourcesTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Path[] getInputFolderPaths() {

		// Only the library zip id prefixed with the base path selects the library folder; every
		// other id, including the bare application zip, falls back to the application folder.
		if (getId().equals(AngularVersion.basePath_ + Files.libSources_zip)) {

			return new Path[] {
					getSourceManager().getWorkFolder().toPath().resolve(
							AngularVersion.basePath_ + Folders.angularLib
							)
			};
		}

		return new Path[] {
				getSourceManager().getWorkFolder().toPath().resolve(
						AngularVersion.basePath_ + Folders.angular
						)
		};
	}

	@Override
	protected boolean doFilter(Path path) {

		// The excluded folders are resolved against the same root the zip reads from, so the
		// exclusions follow whichever input folder was chosen.
		Path basePath = getInputFolderPaths()[0];

		return super.doFilter(path) && (
				!path.startsWith(basePath.resolve(
						Folders.node_modules
						))
				&&
				!path.startsWith(basePath.resolve(
						Folders.dot_angular
						))
				&&
				!path.startsWith(basePath.resolve(
						Folders.dist
						))
				&&
				Stream.of(EXTENSIONS_TO_FILTER_OUT).noneMatch(
						path.getFileName().toString()::endsWith
						)
				);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();
		// The file list shares the destination path without extension, for example a zip path
		// ending in .zip becomes the same path with the file-list extension.
		result.add(
				getDestinationFilePathWithoutExtension()
				+ Extensions._file_list
				);
		return result;
	}

}
