/*
 * Resolves ids in the data model's transformation model through the base resolve-ids task. It
 * widens the modules the ids may point into with the aliases module, read from the work folder,
 * and every module that ModuleXmiTransformationModelResolvedIdsTask.getModules returns.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

public class DataModelXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask
{
	public static Boolean select(String id)
	{
		return id.equals(Files.model__dataModel_xmiTransformationModel_rId_xml);
	}

	public DataModelXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id)
	{
		super(sourceManager, id);
	}

	@Override
	protected Map<String, Module> getDependingModules()
	{
		// Extends the base map instead of replacing it, and entries are keyed by file path. A
		// later put with the same key overwrites an earlier one, so the module modules win over
		// the aliases entry.
		Map<String, Module> modules = super.getDependingModules();
		Helpers helpers = new Helpers();

		// The aliases module is built from the file in the work folder, under an id from
		// Model2XmiTaskHelper.
		modules.put(Files.uml__aliases_xml, helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__aliases_xml), Model2XmiTaskHelper.createAliasesModuleId()));
		modules.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(), helpers.getModuleFactory()));

		return modules;
	}
}
