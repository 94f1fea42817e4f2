/*
 * An IDL package with the id and name of IdlElement and the classes it holds; classes stays null
 * when none are listed.
 */
package ch.e2e.builder.compiler.document.json.idl;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A package of a library.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IdlPackage extends IdlElement {
	private List<IdlClass> classes;

	public List<IdlClass> getClasses() {
		return classes;
	}

	public void setClasses(List<IdlClass> classes) {
		this.classes = classes;
	}
}
