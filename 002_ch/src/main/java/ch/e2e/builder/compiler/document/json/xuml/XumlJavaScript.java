/*
 * A JavaScript behavior document: its content comes from XumlScript, and this class adds only the
 * root element and select.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A JavaScript behavior (*.javaScript.json).
 */
@XmlRootElement(name = "javaScript", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlJavaScript extends XumlScript implements XumlDocument {

	/**
	 * True for ids ending in .javaScript.xml.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".javaScript.xml");
	}
}
