/*
 * Root of a components document, holding its components in one list; select recognises it by an id
 * ending in ".components.xml".
 */
package ch.e2e.builder.compiler.document.json.xuml.component;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The components of a module (*.components.json).
 */
@XmlRootElement(name = "components", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlComponents implements ch.e2e.builder.compiler.document.json.xuml.XumlDocument {
	/**
	 * The name is singular because, under JAXB field access, each entry of the list is written as
	 * its own "component" element.
	 */
	private List<XumlComponent> component;

	public List<XumlComponent> getComponent() {
		return component;
	}

	public void setComponent(List<XumlComponent> component) {
		this.component = component;
	}

	public static Boolean select(String id) {
		return id.endsWith(".components.xml");
	}
}
