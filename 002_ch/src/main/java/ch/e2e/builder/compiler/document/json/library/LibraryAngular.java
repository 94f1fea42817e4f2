/*
 * Points to the package of a library's Angular part; LibraryContent holds this object.
 */
package ch.e2e.builder.compiler.document.json.library;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The Angular part of a library.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LibraryAngular {
	/**
	 * The element is named package, since package is a Java keyword.
	 */
	@XmlElement(name = "package")
	private LibraryPackage package_;

	public LibraryPackage getPackage() {
		return package_;
	}

	public void setPackage(LibraryPackage package_) {
		this.package_ = package_;
	}
}
