/*
 * Runs the "model.xmi.aliases" XSLT transformation over the project's alias artifacts. The
 * prerequisites are every artifact file directly inside the aliases folder. The sources are the
 * subset of those whose artifact applies a stereotype that EBMHelper recognises. Both sets name
 * each file by its project-relative XML id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlArtifact;
import ch.e2e.builder.compiler.models.EBMHelper;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class AliasesXmiTransformationModelTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.equals(Files.model__aliases_xmiTransformationModel_xml);
	}

	public AliasesXmiTransformationModelTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._xml;
	}

	@Override
	protected String getTransformerId() {
		return "model.xmi.aliases";
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		return getAliasesSourceSet(getSourceManager());
	}

	@Override
	protected Set<String> getSourceSet() {
		return getXumlAliasesSourceSet(getSourceManager());
	}

	/**
	 * Lists only the files directly inside the aliases folder, without recursion. An absent folder
	 * gives an empty set.
	 */
	public static Set<String> getAliasesSourceSet(SourceManager sourceManager) {
		Set<String> aliases = new HashSet<String>();
		Path projectPath = sourceManager.getProjectFolder().toPath();
		File aliasesFolder = new File(sourceManager.getProjectFolder(), Folders.aliases);
		if (aliasesFolder.isDirectory()) {
			for (File file : aliasesFolder.listFiles()) {
				if (!file.isDirectory() && file.getPath().endsWith(Extensions._artifact_json)) {
					String relativ = projectPath.relativize(file.toPath()).toString();
					// Swaps the platform separator for Folders.SEPARATOR, so on Windows
					// "aliases\A" becomes "aliases" + SEPARATOR + "A".
					relativ = relativ.replace(System.getProperty("file.separator"), Folders.SEPARATOR);
					// Every occurrence of _json in the path is replaced with _xml, which turns the
					// JSON artifact path into its XML source id.
					aliases.add(relativ.replace(Extensions._json, Extensions._xml));
				}
			}
		}
		return aliases;
	}

	/**
	 * Scans the same files as getAliasesSourceSet, but loads each artifact document, so every
	 * alias source must resolve to a JsonDocumentSource while the set is built.
	 */
	public static Set<String> getXumlAliasesSourceSet(SourceManager sourceManager) {
		Set<String> aliases = new HashSet<String>();
		Path projectPath = sourceManager.getProjectFolder().toPath();
		File aliasesFolder = new File(sourceManager.getProjectFolder(), Folders.aliases);
		if (aliasesFolder.isDirectory()) {
			for (File file : aliasesFolder.listFiles()) {
				if (!file.isDirectory() && file.getPath().endsWith(Extensions._artifact_json)) {
					String relativ = projectPath.relativize(file.toPath()).toString();
					relativ = relativ.replace(System.getProperty("file.separator"), Folders.SEPARATOR);
					String xmlSource = relativ.replace(Extensions._json, Extensions._xml);
					XumlArtifact artifact = sourceManager.getSource(xmlSource, JsonDocumentSource.class)
							.getJsonDocument(XumlArtifact.class);
					// Keeps an alias only if at least one of its applied stereotypes maps to a
					// non-null EBM stereotype. Artifacts with none are left out.
					if (artifact.getAppliedStereotypes().stream().anyMatch(
							xumlAppliedStereotype -> EBMHelper.getStereotype(xumlAppliedStereotype.getStereotype()) != null)) {
						aliases.add(xmlSource);
					}
				}
			}
		}
		return aliases;
	}

}
