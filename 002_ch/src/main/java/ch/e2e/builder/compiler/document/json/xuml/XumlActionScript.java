/*
 * An action script document: its content comes from XumlScript, and this class adds only the root
 * element and select.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An action script (*.actionScript.json).
 */
@XmlRootElement(name = "actionScript", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlActionScript extends XumlScript implements XumlDocument {

	/**
	 * True for ids ending in .actionScript.xml.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".actionScript.xml");
	}
}
