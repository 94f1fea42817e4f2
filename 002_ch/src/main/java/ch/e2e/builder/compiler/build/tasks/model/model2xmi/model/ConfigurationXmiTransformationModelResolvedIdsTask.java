/*
 * Resolves ids for the configuration service XMI transformation model of the project. The module
 * id is taken from the project name in the project XML document, which getSourceSet therefore adds
 * as a source. The depending modules from the parent class are extended with the project's
 * security module, the xuml base module and the modules that
 * BPMNServiceXmiTransformationModelResolveIdsTask collects.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNServiceXmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNTaskHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class ConfigurationXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

	public static Boolean select(String id) {
		return id.endsWith(Extensions._configuration_service_xmiTransformationModel_rId_xml);
	}

	public ConfigurationXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	public static String createConfigurationModuleId(String name) {
		// A project "Shop" gives "Shop" + _configuration_service_xml.
		return name + Extensions._configuration_service_xml;
	}

	@Override
	protected Map<String, Module> getDependingModules() {
		Map<String, Module> modules = super.getDependingModules();
		Helpers helpers = new Helpers();
		// Reads the project name from the project XML document. getModuleId does the same lookup.
		String projectName = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml))
				.getJsonDocument(XumlProject.class).getName();
		// Loads the security module from the work folder path for this project and gives it the
		// BPMN security module id. A put with a key the parent map already holds replaces that
		// module.
		modules.put(Files.uml__PROJECTNAME_security_xml(projectName),
				helpers.getModuleFactory().getModule(
						new File(getSourceManager().getWorkFolder(), Files.uml__PROJECTNAME_security_xml(projectName)),
								BPMNTaskHelper.createSecurityModuleId(projectName)));
		modules.put(Files.uml__xuml_base_xml,
				(helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__xuml_base_xml),
						Model2XmiTaskHelper.xumlBaseModuleId)));
		// Added last, so a BPMN service module with the same key as any earlier entry replaces it.
		modules.putAll(BPMNServiceXmiTransformationModelResolveIdsTask.getModules(getSourceManager(),
				helpers.getModuleFactory()));
		return modules;
	}

	@Override
	protected String getModuleId() {
		String projectName = ((JsonDocumentSource) getSourceManager().getSource(Files.project_xml))
				.getJsonDocument(XumlProject.class).getName();
		return createConfigurationModuleId(projectName);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> sourceSet = super.getSourceSet();
		// Needed because both getModuleId and getDependingModules read the project document.
		sourceSet.add(Files.project_xml);
		return sourceSet;
	}

}
