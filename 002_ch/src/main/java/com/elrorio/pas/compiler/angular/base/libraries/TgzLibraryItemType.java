/*
 * Places tarball library entries when a library is unpacked, and decides what goes into an xlib
 * archive and a library descriptor. Unpacked .tgz entries go into two folders under the Angular
 * version read from the app document, which is why getUnzipSourceSet declares that document as a
 * prerequisite. Packaging first waits on the project document and the form JSON documents. The
 * built library archive and the descriptor content are then included only when the project exposes
 * library forms. Both the archive path and the archive name are derived from the project through
 * AngularHelper.
 */
package com.elrorio.pas.compiler.angular.base.libraries;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import com.elrorio.pas.compiler.angular.base.document.json.XumlApp;
import com.elrorio.pas.compiler.angular.core.AngularHelper;
import com.elrorio.pas.compiler.angular.core.constants.Extensions;
import com.elrorio.pas.compiler.angular.core.constants.Files;
import com.elrorio.pas.compiler.angular.core.constants.Folders;
import com.elrorio.pas.compiler.xuml.api.tasks.libraries.LibraryItemType;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;

public class TgzLibraryItemType extends LibraryItemType {

	@Override
	public List<String> getUnzipTargetPaths(ZipEntry zipEntry, SourceManager sourceManager) {
		// Only entries whose name ends in the .tgz extension are placed. Any other entry gets an
		// empty list and is not unpacked by this type.
		if(zipEntry.getName().endsWith(Extensions._tgz)) {
			XumlApp app = sourceManager.getSource(Files.app_xml, JsonDocumentSource.class).getJsonDocument(XumlApp.class);
			// Each tarball goes to two targets under the same version folder: the libraries folder
			// and the library-project libraries folder. The entry name is kept unchanged in both.
			return Arrays.asList(
				Folders.angular_vVERSION_(app.getAngularVersion()) + Folders.angular_libraries + Folders.SEPARATOR + zipEntry.getName(),
				Folders.angular_vVERSION_(app.getAngularVersion()) + Folders.angularLib_libraries + Folders.SEPARATOR + zipEntry.getName()
			);
		}else {
			return Collections.emptyList();
		}
	}
	
	@Override
	public Set<String> getUnzipSourceSet(SourceManager sourceManager) {
		// Copied into a HashSet because Collections.singleton is immutable and callers may add to
		// the result.
		return new HashSet<>(Collections.singleton(Files.app_xml));
	}

	@Override
	public boolean isAllowedInXlib(String path) {
		return path.endsWith(Extensions._tgz);
	}
	
	@Override
	public Set<String> getXlibZipBeforeSourceSet(SourceManager sourceManager) {
		Set<String> result = new HashSet<>();
		result.add(Files.project_xml);
		result.addAll(FormHelper.getFormJsonDocumentSourceSet(sourceManager));
		return result;
	}

	@Override
	public Set<String> getXlibZipSourceSet(SourceManager sourceManager) {
		// With no exposed library forms, no archive is packed into the xlib and an immutable empty
		// set is returned.
		Set<String> exposedForms = FormHelper.getLibraryForms(sourceManager);
		if(!exposedForms.isEmpty()) {
			return new HashSet<>(Collections.singleton(getArchivePath(getProject(sourceManager))));
		}
		return Collections.emptySet();
	}

	@Override
	public Map<String, File> getXlibZipInputFiles(SourceManager sourceManager) {
		Map<String,File> result = new HashMap<>();
		Set<String> exposedForms = FormHelper.getLibraryForms(sourceManager);
		if(!exposedForms.isEmpty()) {
			XumlProject project = getProject(sourceManager);
			String angularLibArchiveName = AngularHelper.getAngularLibArchiveName(project);
			// Keyed by the archive file name, with the value pointing at the built archive inside
			// the work folder. The map stays empty when no forms are exposed.
			result.put(angularLibArchiveName, new File(sourceManager.getWorkFolder(), getArchivePath(project)));
		}
		return result;
	}

	@Override
	public Set<String> getLibraryDescriptorBeforeSourceSet(SourceManager sourceManager) {
		Set<String> result = new HashSet<>();
		result.add(Files.project_xml);
		result.addAll(FormHelper.getFormJsonDocumentSourceSet(sourceManager));
		return result;
	}

	@Override
	public Set<String> getLibraryDescriptorSourceSet(SourceManager sourceManager) {
		Set<String> exposedForms = FormHelper.getLibraryForms(sourceManager);
		if(!exposedForms.isEmpty()) {
			return new HashSet<>(Collections.singleton(
				Files.angular__angular_libraryDescriptorContent_json));
		}
		return Collections.emptySet();
	}
	
	private XumlProject getProject(SourceManager sourceManager) {
		return ((JsonDocumentSource)sourceManager.getSource(Files.project_xml)).getJsonDocument(XumlProject.class);
	}
	
	private String getArchivePath(XumlProject project) {
		String result;
		String angularLibArchiveName = AngularHelper.getAngularLibArchiveName(project);
		// Joins the angular folder, the library dist folder, the library name derived from the
		// project name, a separator and the archive name.
		result = Folders.angular_ + Folders.angularLib_dist_ + 
			AngularHelper.getAngularLibName(project.getName()) + Folders.SEPARATOR + angularLibArchiveName;
		return result;
	}
}
