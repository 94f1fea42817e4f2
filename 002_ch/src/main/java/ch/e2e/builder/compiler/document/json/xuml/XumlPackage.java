/*
 * Root of a package document, holding only the inherited name and stereotypes; select tells by the
 * id's ending, ".package.xml", whether a document is one.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A package of the data model (*.package.json).
 */
@XmlRootElement(name = "package", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlPackage extends XumlStereotyped implements XumlDocument {

	public static Boolean select(String id) {
		return id.endsWith(".package.xml");
	}
}
