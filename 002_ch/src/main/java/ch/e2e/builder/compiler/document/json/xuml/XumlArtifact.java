/*
 * An alias artifact carrying only the id, name and stereotypes of XumlStereotyped, under an
 * artifact root element.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An alias artifact (aliases/*.artifact.json).
 */
@XmlRootElement(name = "artifact", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlArtifact extends XumlStereotyped implements XumlDocument {

	/**
	 * True for ids ending in .artifact.xml.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".artifact.xml");
	}
}
