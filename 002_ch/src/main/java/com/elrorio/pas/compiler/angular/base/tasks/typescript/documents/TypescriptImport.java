package com.elrorio.pas.compiler.angular.base.tasks.typescript.documents;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * How a TypeScript file imports a class: the exported name and the module it comes from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TypescriptImport implements TypescriptDocument {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String from;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
