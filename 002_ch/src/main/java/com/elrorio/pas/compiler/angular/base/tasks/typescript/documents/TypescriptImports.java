/*
 * The JAXB root element "imports" in the TypeScript namespace. It holds a name attribute and a map
 * from class id to TypescriptImport.
 */
package com.elrorio.pas.compiler.angular.base.tasks.typescript.documents;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The TypeScript imports of the classes of a library (libs/L.library.ts.imports.xml), by class id.
 */
@XmlRootElement(name = "imports", namespace = TypescriptDocument.TS_NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class TypescriptImports implements TypescriptDocument {
	@XmlAttribute
	private String name;
	private Map<String, TypescriptImport> map = new HashMap<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live map, so callers fill it in place.
	 */
	public Map<String, TypescriptImport> getMap() {
		return map;
	}
}
