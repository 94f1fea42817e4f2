/*
 * XSLT task that produces an XML file under the uml folder from exactly one source. That source is
 * named after the destination file, and the transformer id is fixed.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class XmiTransformationModel2XmiTask extends XSLTTask {

	/**
	 * Both conditions are needed: the id must start with the uml folder prefix and end with the
	 * XML extension.
	 */
	public static Boolean select(String id) {
		return id.startsWith(Folders.uml_) && id.endsWith(Extensions._xml);
	}

	public XmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._xml;
	}

	@Override
	protected boolean isSingleSource() {
		return true;
	}

	/**
	 * Built by the Files helper from the destination file name without extension, so each output
	 * has exactly one matching input.
	 */
	protected String getSourceId() {
		return Files.model__NAME_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
	}

	@Override
	protected String getTransformerId() {
		return "java2xmiMD180";
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> set = new HashSet<>();
		set.add(getSourceId());
		return set;
	}

}
