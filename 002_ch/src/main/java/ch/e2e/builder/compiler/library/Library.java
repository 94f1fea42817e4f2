package ch.e2e.builder.compiler.library;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.BridgeComponent;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A compiled library (a library repository, .lrep) imported as a data model. Services call the
 * library through its proxy component.
 */
public class Library extends IDLImportSource {

	private static final String XMI_NAMESPACE = "http://schema.omg.org/spec/XMI/2.1";

	/**
	 * idlRoot is the interface description getLibraryInfo makes of the repository.
	 */
	public Library(Element idlRoot, File umlImportsFolder, Helpers helpers) {
		super(text(idlRoot, "name"), idlRoot, umlImportsFolder, helpers);
	}

	public BridgeComponent getLibraryProxy() {
		return new BridgeComponent(getName() + " proxy", getName() + "_proxy");
	}

	/**
	 * The interface description of a library repository: the library is named after the file
	 * (L.lrep gives L); every class of its model becomes an IDL class in a package named after the
	 * class's package, with its operations and their parameters.
	 */
	public static Document getLibraryInfo(File lrep) throws Exception {
		Document model = DomUtilities.parse(lrep, false, false, true);
		Document idl = DomUtilities.newDocument();
		Element root = idl.createElement("idl");
		idl.appendChild(root);
		DomUtilities.appendElement(root, "name", lrep.getName().replaceFirst("\\.lrep$", ""));
		Map<String, Element> packages = new TreeMap<>();
		List<Node> classes = DomUtilities.selectNodes(model, "//*[@*[local-name()='type']='uml:Class']", null);
		for (Node node : classes) {
			Element umlClass = (Element) node;
			Element umlPackage = (Element) umlClass.getParentNode();
			String packageName = umlPackage.getAttribute("name");
			Element idlPackage = packages.computeIfAbsent(packageName, name -> {
				Element created = DomUtilities.appendElement(root, "packages", null);
				DomUtilities.appendElement(created, "id", umlPackage.getAttributeNS(XMI_NAMESPACE, "id"));
				DomUtilities.appendElement(created, "name", name);
				return created;
			});
			Element idlClass = DomUtilities.appendElement(idlPackage, "classes", null);
			DomUtilities.appendElement(idlClass, "id", umlClass.getAttributeNS(XMI_NAMESPACE, "id"));
			DomUtilities.appendElement(idlClass, "name", umlClass.getAttribute("name"));
			NodeList operations = umlClass.getElementsByTagName("ownedOperation");
			for (int i = 0; i < operations.getLength(); i++) {
				Element umlOperation = (Element) operations.item(i);
				Element operation = DomUtilities.appendElement(idlClass, "operations", null);
				DomUtilities.appendElement(operation, "id", umlOperation.getAttributeNS(XMI_NAMESPACE, "id"));
				DomUtilities.appendElement(operation, "name", umlOperation.getAttribute("name"));
				DomUtilities.appendElement(operation, "static", String.valueOf(Boolean.parseBoolean(umlOperation.getAttribute("isStatic"))));
				NodeList parameters = umlOperation.getElementsByTagName("ownedParameter");
				for (int j = 0; j < parameters.getLength(); j++) {
					Element umlParameter = (Element) parameters.item(j);
					Element parameter = DomUtilities.appendElement(operation, "parameters", null);
					DomUtilities.appendElement(parameter, "name", umlParameter.getAttribute("name"));
					DomUtilities.appendElement(parameter, "direction", umlParameter.getAttribute("direction"));
					DomUtilities.appendElement(parameter, "type", umlParameter.getAttribute("type"));
				}
			}
		}
		return idl;
	}
}
