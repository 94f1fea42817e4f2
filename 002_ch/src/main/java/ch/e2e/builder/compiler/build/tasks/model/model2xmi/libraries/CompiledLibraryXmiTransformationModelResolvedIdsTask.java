/*
 * Resolves ids in a compiled library's component transformation model, for ids under the model
 * library folder that end with the library resolved-ids extension. The source is the component
 * model beside the destination file. getDependingModules adds the data model, jar and alias
 * modules to the base class's map, so references into them can be resolved.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.JarModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

public class CompiledLibraryXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

	public static Boolean select(String id) {
		return id.startsWith(Folders.model_ + Folders.library_) &&
				id.endsWith(Extensions._library_xmiTransformationModel_rId_xml);
	}

	public CompiledLibraryXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getSourceId() {
		// Swaps the destination's extension for the component model extension on the same path.
		return getDestinationFilePathWithoutExtension() + Extensions._component_xmiTransformationModel_xml;
	}

	@Override
	protected String getModuleId() {
		return getDestinationFileNameWithoutExtension() + Extensions._xml;
	}

	@Override
	protected Map<String, Module> getDependingModules() {
		// The base map is extended in place; put and putAll replace any entry whose key is already
		// present.
		Map<String, ch.e2e.builder.compiler.uml.Module> modules = super.getDependingModules();
		// One Helpers instance serves all three module lookups below through its module factory.
		Helpers helpers = new Helpers();
		// The key is the data model's transformation-model file, but the module is loaded from the
		// uml data model file in the work folder.
		modules.put(Files.model__dataModel_xmiTransformationModel_xml,
				helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__dataModel_xml), Model2XmiTaskHelper.createDataModelModuleId())
		);
		modules.putAll(JarModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(), helpers.getModuleFactory()));
		// Added last, so the aliases module replaces any earlier entry under the same key.
		modules.put(Files.uml__aliases_xml, helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__aliases_xml), Model2XmiTaskHelper.createAliasesModuleId()));
		return modules;
	}

}
