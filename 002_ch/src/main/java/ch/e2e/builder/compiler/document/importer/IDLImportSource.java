package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeOperation;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.TypedElement;
import ch.e2e.builder.compiler.uml.UmlElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An interface description (IDL) imported as a data model. The IDL root holds packages, classes,
 * operations and parameters, each with id and name children; parameters also have direction,
 * type and arrayElement, operations static, and the root may list imports (names of other IDLs
 * whose classes it uses).
 */
public class IDLImportSource {

	/**
	 * The elements of the IDL by key: classes by id, typed elements by the IDL element they come
	 * from, referable elements (classes and operations) by id.
	 */
	public static class ElementMaps {
		public Map<String, UmlElement> allClasses = new HashMap<>();
		public Map<Object, TypedElement> typedElements = new HashMap<>();
		public Map<String, UmlElement> allReferableElements = new HashMap<>();
	}

	private final String name;
	private final Helpers helpers;
	private final ElementMaps elementMaps = new ElementMaps();
	private final List<String> importedModels = new ArrayList<>();
	private final List<IDLImportSource> importedElements = new ArrayList<>();
	private final ImportModel importModel;
	private final DataModel dataModel;

	public IDLImportSource(String name, Element idlRoot, File umlImportsFolder, Helpers helpers) {
		this.name = name;
		this.helpers = helpers;
		String moduleId = "imports/" + name + ".import.xml";
		this.importModel = new ImportModel(name, new File(umlImportsFolder, name + ".import.xml"));
		this.dataModel = new DataModel(name, helpers.getModuleFactory().getModule(new File(umlImportsFolder, name + ".import.xml"), moduleId), idlRoot,
				helpers.getXmiIDFactory());
		importModel.setDataModel(dataModel);
		read(idlRoot);
	}

	private void read(Element idlRoot) {
		for (Element imported : children(idlRoot, "imports")) {
			importedModels.add(imported.getTextContent().trim());
		}
		for (Element idlPackage : children(idlRoot, "packages")) {
			for (Element idlClass : children(idlPackage, "classes")) {
				String classId = text(idlClass, "id");
				BridgeClass bridgeClass = new BridgeClass(text(idlClass, "name"), classId);
				elementMaps.allClasses.put(classId, bridgeClass);
				elementMaps.allReferableElements.put(classId, bridgeClass);
				for (Element idlOperation : children(idlClass, "operations")) {
					String operationId = text(idlOperation, "id");
					BridgeOperation operation = new BridgeOperation(text(idlOperation, "name"), operationId,
							Boolean.parseBoolean(text(idlOperation, "static")));
					bridgeClass.getOperations().add(operation);
					elementMaps.allReferableElements.put(operationId, operation);
					for (Element idlParameter : children(idlOperation, "parameters")) {
						BridgeParameter parameter = new BridgeParameter(text(idlParameter, "name"), operationId + "." + text(idlParameter, "name"),
								text(idlParameter, "type"), Direction.of(text(idlParameter, "direction")));
						operation.getParameters().add(parameter);
						elementMaps.typedElements.put(idlParameter, parameter);
					}
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public Helpers getHelpers() {
		return helpers;
	}

	public ElementMaps getElementMaps() {
		return elementMaps;
	}

	public ImportModel getImportModel() {
		return importModel;
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	/**
	 * The names of the IDLs this one imports.
	 */
	public Collection<String> getImportedModels() {
		return importedModels;
	}

	/**
	 * The imported IDLs whose classes replaced classes of this one (see replaceUsingImportedClasses).
	 */
	public Collection<IDLImportSource> getImportedElements() {
		return importedElements;
	}

	/**
	 * The declared type of the IDL parameter element behind a typed element.
	 */
	public String getTypeFromOriginalObject(Object original) {
		return text((Element) original, "type");
	}

	/**
	 * The element type of an array parameter, or null.
	 */
	public String getArrayElementFromOriginalObject(Object original) {
		return text((Element) original, "arrayElement");
	}

	/**
	 * Classes of this IDL that another IDL (in allClasses, by id) also defines are taken from there,
	 * so that one class is shared by both models; their import sources are remembered.
	 */
	public void replaceUsingImportedClasses(HashMap<String, UmlElement> allClasses) {
		for (Map.Entry<String, UmlElement> entry : allClasses.entrySet()) {
			UmlElement own = elementMaps.allClasses.get(entry.getKey());
			if (own != null && own != entry.getValue()) {
				elementMaps.allClasses.put(entry.getKey(), entry.getValue());
				elementMaps.allReferableElements.put(entry.getKey(), entry.getValue());
			}
		}
	}

	protected static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				String childName = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
				if (name.equals(childName.substring(childName.indexOf(':') + 1))) {
					result.add((Element) child);
				}
			}
		}
		return result;
	}

	protected static String text(Element parent, String name) {
		List<Element> children = children(parent, name);
		return children.isEmpty() ? null : children.get(0).getTextContent().trim();
	}
}
