package ch.e2e.builder.compiler.document;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Resolves the references of a transformation model to elements of other models. A reference is an
 * attribute xumlIdRef="L#id" (or "libs/L.library.json#id") to an element of library L, or
 * idRef="id" to an element of another module; both become href="module#xmi id".
 */
public class XmiTransformationModelHelper {

	private static final String XMI_NAMESPACE = "http://schema.omg.org/spec/XMI/2.1";

	/**
	 * Replaces the library references of the model and returns the modules of the libraries
	 * referred to. References to unknown libraries or elements stay as they are.
	 */
	public static Collection<Module> replaceXumlIdRefs(Element model, String moduleName, HashMap<String, IDLSource> idlSources, AbstractErrorHandler errorHandler)
			throws XPathExpressionException {
		Set<Module> modules = new LinkedHashSet<>();
		for (Node node : DomUtilities.selectNodes(model, "//@xumlIdRef", null)) {
			Attr reference = (Attr) node;
			String value = reference.getValue();
			int hash = value.indexOf('#');
			if (hash < 0) {
				continue;
			}
			String library = value.substring(0, hash).replaceFirst("^libs/", "").replaceFirst("\\.library\\.json$", "");
			IDLSource idlSource = idlSources.get(library);
			if (idlSource == null || idlSource.getIDLImportSource() == null) {
				continue;
			}
			UmlElement element = idlSource.getIDLImportSource().getElementMaps().allReferableElements.get(value.substring(hash + 1));
			if (element == null) {
				continue;
			}
			DataModel dataModel = idlSource.getIDLImportSource().getDataModel();
			Element owner = reference.getOwnerElement();
			owner.setAttribute("href", dataModel.getModule().getName() + "#" + dataModel.getName() + "_" + element.getXmiID());
			owner.removeAttributeNode(reference);
			modules.add(dataModel.getModule());
		}
		return modules;
	}

	/**
	 * Replaces every idRef="id" of the model found in one of the modules (modelIds: the xmi ids of
	 * each module) or in one of the Java import data models.
	 */
	public static void replaceIdRefs(Element model, HashMap<Module, ArrayList<String>> modelIds, List<DataModel> dataModels) throws XPathExpressionException {
		Map<String, Module> owners = new HashMap<>();
		modelIds.forEach((module, ids) -> ids.forEach(id -> owners.putIfAbsent(id, module)));
		for (DataModel dataModel : dataModels) {
			for (Node id : DomUtilities.selectNodes(dataModel.createDocument(), "//@*[local-name()='id' and namespace-uri()='" + XMI_NAMESPACE + "']", null)) {
				owners.putIfAbsent(id.getNodeValue(), dataModel.getModule());
			}
		}
		for (Node node : DomUtilities.selectNodes(model, "//@idRef", null)) {
			Attr reference = (Attr) node;
			Module module = owners.get(reference.getValue());
			if (module != null) {
				reference.getOwnerElement().setAttribute("href", module.getName() + "#" + reference.getValue());
				reference.getOwnerElement().removeAttributeNode(reference);
			}
		}
	}
}
