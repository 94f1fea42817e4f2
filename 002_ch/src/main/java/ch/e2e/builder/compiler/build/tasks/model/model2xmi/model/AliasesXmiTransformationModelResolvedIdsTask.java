/*
 * Resolves ids for the aliases XMI transformation model and keeps every rule of
 * XmiTransformationModelResolveIdsTask, since it overrides none of them.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class AliasesXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

	public static Boolean select(String id) {
		// Matches exactly one fixed file id, not a suffix.
		return id.equals(Files.model__aliases_xmiTransformationModel_rId_xml);
	}

	public AliasesXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

}
