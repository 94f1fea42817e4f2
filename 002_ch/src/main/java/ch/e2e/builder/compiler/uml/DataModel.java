package ch.e2e.builder.compiler.uml;

import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The data model of an imported interface description (a library IDL or the classes of a jar): its
 * packages, classes and operations, written as a transformation model by createDocument.
 */
public class DataModel {

	public static final String XMI_NAMESPACE = "http://schema.omg.org/spec/XMI/2.1";

	private final String name;
	private final Module module;
	private final Element idl;
	private final XmiIDFactory xmiIDFactory;

	/**
	 * idl is the root of the description: packages/classes/operations/parameters elements, each
	 * with id and name children.
	 */
	public DataModel(String name, Module module, Element idl, XmiIDFactory xmiIDFactory) {
		this.name = name;
		this.module = module;
		this.idl = idl;
		this.xmiIDFactory = xmiIDFactory;
	}

	public String getName() {
		return name;
	}

	public Module getModule() {
		return module;
	}

	public String getModelId() {
		return name + "_model";
	}

	/**
	 * The transformation model of the data model: xmiTransformationModel/datamodel with one root
	 * package holding a package per IDL package, a class per IDL class and an operation with its
	 * parameters per IDL operation.
	 */
	public Document createDocument() {
		Document document = DomUtilities.newDocument();
		Element root = document.createElement("xmiTransformationModel");
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xmi", XMI_NAMESPACE);
		root.setAttribute("name", name);
		root.setAttributeNS(XMI_NAMESPACE, "xmi:id", getModelId());
		document.appendChild(root);
		Element datamodel = (Element) root.appendChild(document.createElement("datamodel"));
		Element rootPackage = createElement(datamodel, "packagedElement", "uml:Package", name + "_root", name);
		for (Element idlPackage : children(idl, "packages")) {
			Element umlPackage = createElement(rootPackage, "packagedElement", "uml:Package", text(idlPackage, "id"), text(idlPackage, "name"));
			for (Element idlClass : children(idlPackage, "classes")) {
				Element umlClass = createElement(umlPackage, "packagedElement", "uml:Class", text(idlClass, "id"), text(idlClass, "name"));
				for (Element idlOperation : children(idlClass, "operations")) {
					Element operation = createElement(umlClass, "ownedOperation", null, text(idlOperation, "id"), text(idlOperation, "name"));
					operation.setAttribute("isStatic", String.valueOf(Boolean.parseBoolean(text(idlOperation, "static"))));
					for (Element idlParameter : children(idlOperation, "parameters")) {
						Element parameter = createElement(operation, "ownedParameter", null, text(idlOperation, "id") + "." + text(idlParameter, "name"),
								text(idlParameter, "name"));
						parameter.setAttribute("direction", String.valueOf(text(idlParameter, "direction")));
						parameter.setAttribute("type", String.valueOf(text(idlParameter, "type")));
					}
				}
			}
		}
		return document;
	}

	private Element createElement(Element parent, String tag, String type, String id, String name) {
		Element element = parent.getOwnerDocument().createElement(tag);
		if (type != null) {
			element.setAttributeNS(XMI_NAMESPACE, "xmi:type", type);
		}
		element.setAttributeNS(XMI_NAMESPACE, "xmi:id", xmiIDFactory.createXmiID(id));
		element.setAttribute("name", name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * The child elements of the given local name.
	 */
	static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && name.equals(localName(child))) {
				result.add((Element) child);
			}
		}
		return result;
	}

	/**
	 * The text of the first child element of the given local name, or null.
	 */
	static String text(Element parent, String name) {
		List<Element> children = children(parent, name);
		return children.isEmpty() ? null : children.get(0).getTextContent().trim();
	}

	private static String localName(Node node) {
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}
}
