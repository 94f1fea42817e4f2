/*
 * Root of an interface description: a name and a list of packages that hold classes, operations
 * and parameters in turn. The element names createIdl writes in JavaImportSource (idl, name,
 * packages) match these fields.
 */
package ch.e2e.builder.compiler.document.json.idl;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The interface description of a library (L.library.idl.json): its packages and classes.
 */
@XmlRootElement(name = "idl", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class Idl implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	private String name;
	/**
	 * Null when the document has no packages element.
	 */
	private List<IdlPackage> packages;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<IdlPackage> getPackages() {
		return packages;
	}

	public void setPackages(List<IdlPackage> packages) {
		this.packages = packages;
	}
}
