/*
 * Abstract task that rewrites the id references in a transformation model and writes the resolved
 * model. References may point to ids in depending modules, a bundled base model, library IDL files
 * or data models imported from jars. executeTask gathers every xmi:id per module, and
 * createDocument rewrites the references. It then adds a mountTable of the modules used and a
 * shareTable naming the root package. Subclasses supply the depending modules. The library IDL map
 * task is listed as a before-source, so its map can be read when sources are computed.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.AnnotationNotFoundException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars.JarsHelper;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.XmiTransformationModelHelper;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.builder.compiler.models.Models;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class XmiTransformationModelResolveIdsTask extends CacheAbleTask implements XSLTTransformSource {

	/**
	 * Source id to module; filled once, on first use by getSourceSet.
	 */
	private Map<String, Module> dependingModules;
	private Document result;

	public XmiTransformationModelResolveIdsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._xmiTransformationModel_rId_xml;
	}

	/**
	 * Hook for subclasses; the default has no depending modules. Each key must name a source that
	 * is an XSLTTransformSource.
	 */
	protected Map<String, Module> getDependingModules() {
		return new HashMap<>();
	}

	/**
	 * Keeps getSourceSet from rebuilding the map on every call; executeTask calls
	 * getDependingModules directly instead.
	 */
	private Map<String, Module> getCachedDependingModules() {
		if (dependingModules == null) {
			dependingModules = getDependingModules();
		}
		return dependingModules;
	}

	protected String getSourceId() {
		return getDestinationFilePathWithoutExtension() + Extensions._xmiTransformationModel_xml;
	}

	/**
	 * The transform source's node may be a Document or an Element; in both cases the root element
	 * is returned.
	 */
	private Element getSourceElement() {
		XSLTTransformSource source = (XSLTTransformSource) getSource(getSourceId());
		Node node = XSLTTransformSource.getNode(source.getXSLTTransformSource());
		return node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		Set<String> result = new HashSet<>();
		result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
		return result;
	}

	private LibraryIdlMapSource getLibraryIdlMapSource() {
		return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
	}

	/**
	 * For each library key, stores the IDL source registered under the id the library map holds
	 * for it.
	 */
	private HashMap<String, IDLSource> getLibrariesIDLSources() {
		HashMap<String, IDLSource> idlSourceHashMap = new HashMap<>();
		getLibraryIdlMapSource().getLibraryIdlMap().getMap().forEach((key, value) -> {
			IDLSource source = idlSourceHashMap.put(key, (IDLSource) getSourceManager().getSource(value));
		});
		return idlSourceHashMap;
	}

	/**
	 * One id per jar name from JarsHelper: the jars folder prefix, then the name, then the jar
	 * extension.
	 */
	private List<String> getJarFileSourceIds() {
		return JarsHelper.getJarsNameSet(getSourceManager())
				.stream()
				.map(jarName -> Folders.jars_ + jarName + Extensions._jar)
				.collect(Collectors.toList());
	}

	/**
	 * Each jar's importer data yields a Java import source, and its data model is kept. Null
	 * models are dropped. Checked failures are rethrown unchecked and recorded by executeTask's
	 * catch.
	 */
	private List<DataModel> getJavaImportDataModels() {
		return getJarFileSourceIds()
				.stream()
				.map(jarFileSourceId -> {
					try {
						return ((JavaImportSource) ((JarSourceFile) getSourceManager()
								.getSource(jarFileSourceId)).getImporterData()
								.getSource("java.import.source"))
								.getDataModel();
					} catch (AnnotationNotFoundException | IOException e) {
						throw new RuntimeException(e);
					}
				})
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	/**
	 * Sources are the model itself, every depending module, every library IDL file and every jar.
	 */
	@Override
	protected Set<String> getSourceSet() {
		Set<String> sourceSet = new HashSet<>();

		sourceSet.add(getSourceId());
		sourceSet.addAll(getCachedDependingModules().keySet());
		sourceSet.addAll(getLibraryIdlMapSource().getLibraryIdlMap().getMap().values());
		sourceSet.addAll(getJarFileSourceIds());

		return sourceSet;
	}

	/**
	 * Runs the same attribute query three times, binding the xmi prefix to a different XMI
	 * namespace each time. Ids written under any of the three are collected, grouped by namespace,
	 * and duplicates are kept.
	 */
	private ArrayList<String> getModelIds(Element model) throws XPathExpressionException {
		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("xmi", "http://schema.omg.org/spec/XMI/2.1");

		List<Node> idNodes = DomUtilities.selectNodes(model, "//@xmi:id", namespaces);

		namespaces.clear();
		namespaces.put("xmi", "http://www.omg.org/spec/XMI/20131001");
		idNodes.addAll(DomUtilities.selectNodes(model, "//@xmi:id", namespaces));

		namespaces.clear();
		namespaces.put("xmi", "http://schema.omg.org/spec/XMI/20131001");
		idNodes.addAll(DomUtilities.selectNodes(model, "//@xmi:id", namespaces));

		// get all id's in xmi

		ArrayList<String> ids = new ArrayList<>();
		for (Node node : idNodes) {
			ids.add(((Attr) node).getValue());
		}

		return ids;
	}

	protected String getModuleName() {
		return getDestinationFileNameWithoutExtension() + Extensions._xml;
	}

	/**
	 * Module name plus underscore plus its String hashCode, e.g. name N gives N_ followed by
	 * N.hashCode(), which can be negative.
	 */
	protected String getModuleId() {
		return getModuleName() + "_" + getModuleName().hashCode();
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		HashMap<Module, ArrayList<String>> modelIds = new HashMap<>();
		try {
			// For each depending module, reads its transform output and records every xmi:id it
			// declares.
			for (Map.Entry<String, Module> moduleEntry : getDependingModules().entrySet()) {

				XSLTTransformSource source = (XSLTTransformSource) getSource(moduleEntry.getKey());
				Node node = XSLTTransformSource.getNode(source.getXSLTTransformSource());
				Element model = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;

				modelIds.put(moduleEntry.getValue(), getModelIds(model));
			}

			Helpers helpers = new Helpers();

			// The base model is read from the classpath next to Models. Its ids are registered
			// under a module built for a fixed placeholder path. createDocument later leaves that
			// module out of the mountTable by its name.
			InputStream base = Models.class.getResourceAsStream("E2E Bridge Base.xml");
			Element baseElement = DomUtilities
					.parse(base, false, false, true)
					.getDocumentElement();

			modelIds.put(
					helpers
							.getModuleFactory()
							.getModule(
									new File("/<install.root>/modelLibraries/E2E Bridge Base.xml"),
									"E2E Bridge Base.xml"),
					getModelIds(baseElement));

			// The work folder's uml subfolder is passed on as the path each mounted module uses in
			// toXmi.
			result = createDocument(getSourceElement(), getModuleName(), getModuleId(), modelIds, new File(getSourceManager().getWorkFolder(), "uml"), getLibrariesIDLSources());
			DomUtilities.serialize(getDestinationFile(), result, true);
		} catch (Exception e) {
			getErrorHandler().error(e);
		}

	}

	@Override
	public Source getXSLTTransformSource() {
		try {
			return new StreamSource(getDestinationFile());
		} catch (Exception e) {
		}
		return null;
	}

	protected Document createDocument(Element model, String moduleName, String moduleId, HashMap<Module, ArrayList<String>> modelIds, File srcFolder, HashMap<String, IDLSource> idlSources) throws XPathExpressionException {
		// The root receives the module id before rewriting; toXmi later reads it back as the owner
		// id.
		model.setAttribute("xmi:id", moduleId);
		// The modules referenced through xUML id references, copied into a mutable list so the
		// others can be appended and sorted.
		List<Module> moduleSet = new ArrayList<>(XmiTransformationModelHelper.replaceXumlIdRefs(model, moduleName, idlSources, this.getErrorHandler()));
		// replace idRef by modelIds:

		XmiTransformationModelHelper.replaceIdRefs(model, modelIds, getJavaImportDataModels());
		
		// Adds every module that supplied ids, except the base model.
		moduleSet.addAll(
				modelIds
						.keySet()
						.stream()
						.filter(module -> !module.getName().equals("E2E Bridge Base.xml"))
						.collect(Collectors.toSet()));

		// create a new document for model:

		Document document = DomUtilities.newDocument();
		// The model belongs to another document, so it is deep-imported before being appended as
		// the new root.
		Node importedNode = document.importNode(model, true);
		document.appendChild(importedNode);

		// add mountTable:

		if (!moduleSet.isEmpty()) {
			Element mountTable = document.createElement("mountTable");

			// Sorting by name keeps the mountTable order independent of hash-map iteration.
			moduleSet.sort(Comparator.comparing(Module::getName));

			for (Module mountedModule : moduleSet) {
				mountTable.appendChild(mountedModule.toXmi(document, model.getAttribute("xmi:id"), srcFolder.getPath()));
			}

			document.getDocumentElement().appendChild(mountTable);
		}

		// The shareTable is always added, with one share entry. Its sharedPackage is the xmi:id
		// found at datamodel/packagedElement under the root, or an empty string when the path
		// matches nothing.
		Element shareTable = document.createElement("shareTable");
		Element share = document.createElement("share");

		// get xmi:id of datamodel "datamodel/packagedElement/@xmi:id"
		String rootPackage = (String) DomUtilities.evaluate(model, "datamodel/packagedElement/@xmi:id", XPathConstants.STRING);
		share.setAttribute("sharedPackage", rootPackage);
		shareTable.appendChild(share);
		document.getDocumentElement().appendChild(shareTable);
		return document;
	}
}
