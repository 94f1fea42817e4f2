/*
 * Builds an IDL document by reflection over the classes a loader has loaded, and hands it to the
 * base import source, which later exposes it as the import model. The constructor calls createIdl
 * before the instance exists, so createIdl is static and uses only its arguments. Jar files are
 * attached after construction through addJarfiles and read back with getJarfiles.
 * addSharedPackages works on the import model the base class built and needs its datamodel
 * element.
 */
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
	/**
	 * addJarfiles appends to this list and getJarfiles returns it as is, so callers share it and
	 * see later additions; duplicates are kept.
	 */
	private final List<ImporterJarfile> jarfiles = new ArrayList<>();
	private final boolean publicOnly;

	public JavaImportSource(String name, ImportClassLoader classLoader, boolean publicOnly, File umlImportsFolder, Helpers helpers)
			throws ClassNotFoundException {
		// The IDL is built from getLoadedClasses at this moment, so classes the loader loads
		// afterwards are not in it.
		super(name, createIdl(name, classLoader.getLoadedClasses()), umlImportsFolder, helpers);
		this.publicOnly = publicOnly;
	}

	public boolean isPublicOnly() {
		return publicOnly;
	}

	public void addJarfiles(List<ImporterJarfile> jarfiles) {
		// addAll throws NullPointerException on a null list.
		this.jarfiles.addAll(jarfiles);
	}

	public List<ImporterJarfile> getJarfiles() {
		return jarfiles;
	}

	/**
	 * Shares the packages of the model with the models that use it: marks the root package shared.
	 */
	public void addSharedPackages() {
		// Takes the first datamodel element below the document element; if there is none, item(0)
		// is null and the next line throws NullPointerException.
		Element root = (Element) getImportModel().getModel().getDocumentElement().getElementsByTagName("datamodel").item(0);
		// The first packagedElement in document order is taken as the root package, and only it
		// gets the shared attribute, not the packages nested in it.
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
		DomUtilities.appendElement(idl, "name", name);
		Map<String, Element> packages = new LinkedHashMap<>();
		for (Class<?> type : classes) {
			// Classes without a package, such as arrays and primitives, are grouped under a
			// package whose id and name are the empty string.
			String packageName = type.getPackage() == null ? "" : type.getPackage().getName();
			// The LinkedHashMap keeps one package element per name, in the order its first class
			// appears; e.g. classes a.X, b.Y, a.Z give package a, then package b, with X and Z
			// both under a.
			Element idlPackage = packages.computeIfAbsent(packageName, p -> {
				Element created = DomUtilities.appendElement(idl, "packages", null);
				DomUtilities.appendElement(created, "id", p);
				DomUtilities.appendElement(created, "name", p);
				return created;
			});
			Element idlClass = DomUtilities.appendElement(idlPackage, "classes", null);
			DomUtilities.appendElement(idlClass, "id", type.getName());
			DomUtilities.appendElement(idlClass, "name", type.getSimpleName());
			// Only methods the class declares itself count, not inherited ones, and they come in
			// the order reflection returns them.
			for (Method method : type.getDeclaredMethods()) {
				if (!Modifier.isPublic(method.getModifiers())) {
					continue;
				}
				Element operation = DomUtilities.appendElement(idlClass, "operations", null);
				// The id is the class name plus the method name, so each overload of a method gets
				// the same id, e.g. a.B.put for every put.
				DomUtilities.appendElement(operation, "id", type.getName() + "." + method.getName());
				DomUtilities.appendElement(operation, "name", method.getName());
				DomUtilities.appendElement(operation, "static", String.valueOf(Modifier.isStatic(method.getModifiers())));
				for (Parameter parameter : method.getParameters()) {
					Element idlParameter = DomUtilities.appendElement(operation, "parameters", null);
					// Unless the class was compiled with parameter names, reflection returns arg0,
					// arg1 and so on.
					DomUtilities.appendElement(idlParameter, "name", parameter.getName());
					DomUtilities.appendElement(idlParameter, "direction", "in");
					// TypeInfo caches its answer per class; e.g. int gives urn:Base Types.Integer
					// and String[] gives the Array type.
					DomUtilities.appendElement(idlParameter, "type", TypeInfo.getType(parameter.getType()));
				}
				// The return value becomes one more parameter, named return with direction return,
				// placed after the in-parameters; void methods get none.
				if (method.getReturnType() != void.class) {
					Element idlParameter = DomUtilities.appendElement(operation, "parameters", null);
					DomUtilities.appendElement(idlParameter, "name", "return");
					DomUtilities.appendElement(idlParameter, "direction", "return");
					DomUtilities.appendElement(idlParameter, "type", TypeInfo.getType(method.getReturnType()));
				}
			}
		}
		return idl;
	}
}
