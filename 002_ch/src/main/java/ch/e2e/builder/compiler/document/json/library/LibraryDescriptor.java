/*
 * Binds a library descriptor root by field: name, version, build id, and a LibraryContent holding
 * the implementation kind, the Angular part and the list of forms.
 */
package ch.e2e.builder.compiler.document.json.library;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The descriptor of a library (library.descriptor.json in a .xlib).
 */
@XmlRootElement(name = "descriptor", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class LibraryDescriptor implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	private String name;
	private String version;
	private String buildID;
	/**
	 * Null when the descriptor has no content element.
	 */
	private LibraryContent content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getBuildID() {
		return buildID;
	}

	public void setBuildID(String buildID) {
		this.buildID = buildID;
	}

	public LibraryContent getContent() {
		return content;
	}

	public void setContent(LibraryContent content) {
		this.content = content;
	}

	/**
	 * True for ids ending in .descriptor.xml, e.g. library.descriptor.xml; a null id throws
	 * NullPointerException.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".descriptor.xml");
	}
}
