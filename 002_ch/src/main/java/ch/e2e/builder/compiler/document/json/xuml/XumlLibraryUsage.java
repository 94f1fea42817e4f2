/*
 * A library the project uses, bound by field: id and name from XumlNamed plus the repository and
 * version that locate the library.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A library the project uses (libs/L.library.json): where the asset repository keeps it.
 */
@XmlRootElement(name = "library", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlLibraryUsage extends XumlNamed implements XumlDocument {
	private String repository;
	private String version;

	public String getRepository() {
		return repository;
	}

	public void setRepository(String repository) {
		this.repository = repository;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * True for ids ending in .library.xml, e.g. libs/l.library.xml; l.library.form.xml does not
	 * match.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".library.xml");
	}
}
