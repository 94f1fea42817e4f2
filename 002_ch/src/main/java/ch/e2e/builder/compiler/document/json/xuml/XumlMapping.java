/*
 * A mapping document: its call actions come from XumlBehavior, and this class adds only the root
 * element and select.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A mapping (*.mapping.json).
 */
@XmlRootElement(name = "mapping", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlMapping extends XumlBehavior implements XumlDocument {

	/**
	 * True for ids ending in .mapping.xml.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".mapping.xml");
	}
}
