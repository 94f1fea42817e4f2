package ch.e2e.builder.compiler.document.json.library;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * What a library holds: the kind of its interface description and its exposed forms.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LibraryContent {
	private Implementation implementation;
	private LibraryAngular angular;
	private List<String> forms;

	public Implementation getImplementation() {
		return implementation;
	}

	public void setImplementation(Implementation implementation) {
		this.implementation = implementation;
	}

	public LibraryAngular getAngular() {
		return angular;
	}

	public void setAngular(LibraryAngular angular) {
		this.angular = angular;
	}

	public List<String> getForms() {
		return forms;
	}

	public void setForms(List<String> forms) {
		this.forms = forms;
	}

	/**
	 * How the library describes its interface: an IDL in XML, an IDL in JSON, or a library repository.
	 */
	public enum Implementation {
		xml, json, lrep
	}
}
