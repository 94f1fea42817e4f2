package ch.e2e.builder.compiler.document.json.library;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The package of a library's Angular part.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LibraryPackage {
	private String name;
	/** The Angular module the package exports, "<module>Module"; read by the stylesheets only. */
	private String module;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
