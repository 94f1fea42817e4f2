/*
 * Runs the "model.xmi.configuration.bpmn" XSLT transformation. Its inputs are the project XML and
 * every BPMN model file found directly in the project's bpmn folder, each named by its
 * project-relative XML id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ConfigurationXmiTransformationModelTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith(Extensions._configuration_service_xmiTransformationModel_xml);
	}

	public ConfigurationXmiTransformationModelTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._configuration_service_xmiTransformationModel_xml;
	}

	@Override
	protected String getTransformerId() {
		return "model.xmi.configuration.bpmn";
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> sourceSet = new HashSet<String>();
		sourceSet.add(Files.project_xml);
		File bpmnFolder = new File(getSourceManager().getProjectFolder(), Folders.bpmn);
		if (bpmnFolder.isDirectory()) {
			// Lists only the files directly inside the bpmn folder, without recursion. Each path
			// is made relative, its separators are set to Folders.SEPARATOR, and each occurrence
			// of _json becomes _xml.
			Arrays.stream(bpmnFolder.listFiles()).filter(file -> file.getPath().endsWith(Extensions._bpmn_json))
					.map(getSourceManager()::relativize)
					.map(fileName -> fileName.replace(System.getProperty("file.separator"), Folders.SEPARATOR)
							.replace(Extensions._json, Extensions._xml))
					.forEach(sourceSet::add);
		}
		return sourceSet;
	}
}
