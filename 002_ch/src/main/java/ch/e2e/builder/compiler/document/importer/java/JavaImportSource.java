package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The annotated classes of a jar imported as a data model: a package per Java package, a class per
 * loaded class and an operation per public method.
 */
public class JavaImportSource extends IDLImportSource {
	private final List<ImporterJarfile> jarfiles = new ArrayList<>();
	private final boolean publicOnly;

	public JavaImportSource(String name, ImportClassLoader classLoader, boolean publicOnly, File umlImportsFolder, Helpers helpers)
			throws ClassNotFoundException {
		super(name, createIdl(name, classLoader.getLoadedClasses()), umlImportsFolder, helpers);
		this.publicOnly = publicOnly;
	}

	public boolean isPublicOnly() {
		return publicOnly;
	}

	public void addJarfiles(List<ImporterJarfile> jarfiles) {
		this.jarfiles.addAll(jarfiles);
	}

	public List<ImporterJarfile> getJarfiles() {
		return jarfiles;
	}

	/**
	 * Shares the packages of the model with the models that use it: marks the root package shared.
	 */
	public void addSharedPackages() {
		Element root = (Element) getImportModel().getModel().getDocumentElement().getElementsByTagName("datamodel").item(0);
		Element rootPackage = (Element) root.getElementsByTagName("packagedElement").item(0);
		if (rootPackage != null) {
			rootPackage.setAttribute("shared", "true");
		}
	}

	public Document getSourceDocument() {
		return getImportModel().getModel();
	}

	private static Element createIdl(String name, List<Class<?>> classes) {
		Document document = DomUtilities.newDocument();
		Element idl = document.createElement("idl");
		document.appendChild(idl);
		append(idl, "name", name);
		Map<String, Element> packages = new LinkedHashMap<>();
		for (Class<?> type : classes) {
			String packageName = type.getPackage() == null ? "" : type.getPackage().getName();
			Element idlPackage = packages.computeIfAbsent(packageName, p -> {
				Element created = append(idl, "packages", null);
				append(created, "id", p);
				append(created, "name", p);
				return created;
			});
			Element idlClass = append(idlPackage, "classes", null);
			append(idlClass, "id", type.getName());
			append(idlClass, "name", type.getSimpleName());
			for (Method method : type.getDeclaredMethods()) {
				if (!Modifier.isPublic(method.getModifiers())) {
					continue;
				}
				Element operation = append(idlClass, "operations", null);
				append(operation, "id", type.getName() + "." + method.getName());
				append(operation, "name", method.getName());
				append(operation, "static", String.valueOf(Modifier.isStatic(method.getModifiers())));
				for (Parameter parameter : method.getParameters()) {
					Element idlParameter = append(operation, "parameters", null);
					append(idlParameter, "name", parameter.getName());
					append(idlParameter, "direction", "in");
					append(idlParameter, "type", TypeInfo.getType(parameter.getType()));
				}
				if (method.getReturnType() != void.class) {
					Element idlParameter = append(operation, "parameters", null);
					append(idlParameter, "name", "return");
					append(idlParameter, "direction", "return");
					append(idlParameter, "type", TypeInfo.getType(method.getReturnType()));
				}
			}
		}
		return idl;
	}

	private static Element append(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}
}
