/*
 * Removes generated interface TypeScript files from the library's `src/lib` folder when no
 * library-exposed form still produces them, together with each file's hash and XML companions. It
 * deletes no folders, because `getProjectDirectories` keeps the empty default. The still-needed
 * ids come from `AngularLibSourcesTask.addFormInterfaceSources`, fed with the form documents and
 * the data-model class usages that `getSourceSet` declares.
 */
package com.elrorio.pas.compiler.angular.v13.tasks.clean;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.form.FormHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.builder.compiler.document.json.xuml.usages.XumlClassesUsages;

import com.elrorio.pas.compiler.angular.v13.AngularVersion;
import com.elrorio.pas.compiler.angular.v13.constants.Extensions;
import com.elrorio.pas.compiler.angular.v13.constants.Files;
import com.elrorio.pas.compiler.angular.v13.constants.Folders;
import com.elrorio.pas.compiler.angular.v13.tasks.project.AngularLibSourcesTask;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

public class AngularFormInterfaceProjectCleanTask extends AngularCleanWorkspaceTask {
	public static Boolean select(String id) {
		return id.endsWith(Files.angularLib__form_interface_clean);
	}

	public AngularFormInterfaceProjectCleanTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	/**
	 * The usages document and the form JSON sources are the inputs that `getOutdatedFiles` reads.
	 */
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();
		result.add(Files.dataModel__dataModel_classes_usages_xml);
		result.addAll(FormHelper.getFormJsonDocumentSourceSet(this.getSourceManager()));
		return result;
	}

	// Angular Lib form archive contains all form interfaces and this method will
	// return elements which are not exposed anymore
	@Override
	protected Set<String> getOutdatedFiles() throws Exception {
		// If the library's `src/lib` folder has not been generated yet, there is nothing to prune
		// and the method returns an empty set.
		File libFolder = new File(this.getSourceManager().getWorkFolder(),
				AngularVersion.basePath_ + Folders.angularLib_projects_PROJECT__src_lib(this.getAngularProjectName()));

		if (libFolder.exists()) {
			XSLTTransformSource classesUsagesSource = (XSLTTransformSource) this.getSourceManager()
					.getSource(Files.dataModel__dataModel_classes_usages_xml);
			final XumlClassesUsages classesUsages = XSLTTransformSource.getJsonDocument(classesUsagesSource,
					XumlClassesUsages.class);

			Set<String> upToDateInterfaces = new HashSet<>();

			// Only forms flagged as library-exposed contribute ids, so the interfaces of a form
			// that loses the flag become outdated.
			FormHelper.getXumlForms(this.getSourceManager()).stream().filter(XumlForm::getLibraryExposed).forEach(form ->
					AngularLibSourcesTask.addFormInterfaceSources(upToDateInterfaces, this.getAngularProjectName(), form, classesUsages)
			);

			Set<String> result = new HashSet<>();

			// The walk has no depth limit, so interface files in any subfolder are checked. Each
			// one is compared as a work-folder-relative path against the still-needed ids.
			try (Stream<Path> walk = java.nio.file.Files.walk(libFolder.toPath())) {
				walk.map(Path::toFile)
					.filter(file -> file.isFile() && file.getName().endsWith(Extensions._interface_ts))
					.map(file -> this.getSourceManager().getWorkFolder().toPath().relativize(file.toPath()).toString())
					.filter(interfaceId -> upToDateInterfaces.stream().noneMatch(id -> id.equals(interfaceId)))
					.forEach(interfaceId -> result.addAll(interfaceFileGroup(interfaceId)));
			}

			return result;
		}

		return new HashSet<>();
	}

	/**
	 * For an interface id `I`, returns `I`, `I+_hash`, `I+_xml`, `I+_xml+_hash` and
	 * `I+_xml+_sources`; ids with no file behind them are dropped later in `cleanFiles`.
	 */
	private Set<String> interfaceFileGroup(String id) {

		return new HashSet<String>() {
			{
				add(id);
				add(id + Extensions._hash);
				add(id + Extensions._xml);
				add(id + Extensions._xml + Extensions._hash);
				add(id + Extensions._xml + Extensions._sources);

			}
		};
	}
}
