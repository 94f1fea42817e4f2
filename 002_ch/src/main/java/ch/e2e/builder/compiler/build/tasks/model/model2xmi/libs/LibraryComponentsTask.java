/*
 * Writes a components XML file for one library that an XSLT step can read. The library is found
 * through the library IDL map, keyed by the destination file name. The file holds the XMI of the
 * library's data model module and a library element. When the import source is a Library, it also
 * gets a libraryProxy reference and one javaPort entry for each Java port found in the library's
 * import component transformation model. The written file is then offered as an XSLT source.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libs;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Extensions;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.uml.BridgeComponent;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.apache.xerces.dom.DeferredElementNSImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LibraryComponentsTask extends CacheAbleTask implements XSLTTransformSource {

	public static Boolean select(String id) {
		return id.endsWith(Extensions._library_components_xml);
	}

	public LibraryComponentsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return Extensions._library_components_xml;
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		Set<String> result = new HashSet<>();
		// The IDL map task must come first, because getSourceId looks up the map to find which IDL
		// source belongs to this library.
		result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
		return result;
	}

	private LibraryIdlMapSource getLibraryIdlMapSource() {
		return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> sourceSet = new HashSet<>();
		// Declares both inputs that executeTask and addJavaPorts read: the mapped IDL source and
		// the import component transformation model beside the destination.
		sourceSet.add(getSourceId());
		sourceSet.add(getDestinationFilePathWithoutExtension() + Extensions._import_component_xmiTransformationModel_xml);
		return sourceSet;
	}

	protected String getSourceId() {
		// The key is the destination file name without its extension, so each components file maps
		// to exactly one IDL source id.
		return getLibraryIdlMapSource().getLibraryIdlMap().getMap().get(getDestinationFileNameWithoutExtension());
	}

	private Document result;

	@Override
	public Source getXSLTTransformSource() {
		try {
			// Returns null if the destination file cannot be opened as a stream source.
			return new StreamSource(getDestinationFile());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		try {
			// The source registered under the mapped id must be an IDLSource; otherwise the cast
			// fails and the failure goes to the error handler.
			IDLSource idlSource = (IDLSource) getSource(getSourceId());
			IDLImportSource idlImportSource = idlSource.getIDLImportSource();

			Document document = DomUtilities.newDocument("http://elrorio-group.com/xuml", "xuml:components");
			Element components = document.getDocumentElement();

			// modules -> module
			Element module = document.createElementNS("http://elrorio-group.com/xuml", "xuml:module");
			components.appendChild(module);
			// The module's XMI is built with the model id and the work UML folder path, and placed
			// under the module element.
			module.appendChild(idlImportSource.getDataModel().getModule().toXmi(document, idlImportSource.getDataModel().getModelId(),
					UmlHelper.getWorkUmlFolder(getSourceManager().getWorkFolder()).getPath()));
			
			// libraries -> libraryProxy
			Element library = document.createElementNS("http://elrorio-group.com/xuml", "xuml:library");
			components.appendChild(library);
			// Only a Library import source gets a libraryProxy entry and Java ports. For any other
			// source the library element stays empty.
			if (idlImportSource instanceof Library) {
				Element libraryProxy = document.createElementNS("http://elrorio-group.com/xuml", "xuml:libraryProxy");
				library.appendChild(libraryProxy);
				BridgeComponent libraryProxyComponent = ((Library) idlImportSource).getLibraryProxy();
				// The xmi:id links into the import XML document. A destination name "Foo" and a
				// proxy id "P1" give "Foo" + _import_xml + "#P1".
				libraryProxy.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getDestinationFileNameWithoutExtension()
						+ Extensions._import_xml + "#" + libraryProxyComponent.getXmiID());
				addJavaPorts(document, components);
			}
			
			// serialize
			DomUtilities.serialize(getDestinationFile(), document, true);
			
			this.result = document;
		} catch (Exception e) {
			getErrorHandler().error(e);
		}
	}

	/**
	 * Reads the transformation model file that the CacheAbleTask for that id produced. Each
	 * E2EJavaPort stereotype found anywhere in it becomes a javaPort element, appended to the
	 * components root rather than to the library element.
	 */
	private void addJavaPorts(Document document, Element components) throws Exception {
		File importModelFile = ((CacheAbleTask) getSource(
				getDestinationFilePathWithoutExtension() + Extensions._import_component_xmiTransformationModel_xml))
						.getDestinationFile();
		Element importModel = DomUtilities.parse(importModelFile, false, false, true).getDocumentElement();
		// Binds the "ebp" prefix so that the XPath below can match the profile's E2EJavaPort
		// elements.
		final Map<String, String> namespaces = new HashMap<String, String>() {
			{
				put("ebp", "http://e2e.ch/bridge/profile");
			}
		};
		List<Node> javaPorts = DomUtilities.selectNodes(importModel, "//ebp:E2EJavaPort", namespaces);
		for (Node port : javaPorts) {
			Element javaPortClass = document.createElementNS("http://elrorio-group.com/xuml", "xuml:javaPort");
			components.appendChild(javaPortClass);

			// The cast expects the parser to return Xerces deferred elements. The stereotyped
			// class id is read from base_Class.
			String baseClass = ((DeferredElementNSImpl) port).getAttribute("base_Class");

			// Uses the same id pattern as the libraryProxy entry, with base_Class as the fragment
			// after "#".
			javaPortClass.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id",
					getDestinationFileNameWithoutExtension() + Extensions._import_xml + "#" + baseClass);
		}
	}

}
