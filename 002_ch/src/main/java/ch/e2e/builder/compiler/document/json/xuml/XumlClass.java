/*
 * A data model class bound by field: its generalization, attributes and operations, on top of the
 * base id, name and stereotypes.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A class of the data model (*.class.json).
 */
@XmlRootElement(name = "class", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlClass extends XumlStereotyped implements XumlDocument {
	/**
	 * Null for a class with no general element; XumlGeneral holds the id of the super class.
	 */
	private XumlGeneral general;
	private List<XumlProperty> attributes;
	private List<XumlOperation> operations;

	public XumlGeneral getGeneral() {
		return general;
	}

	public void setGeneral(XumlGeneral general) {
		this.general = general;
	}

	public List<XumlProperty> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<XumlProperty> attributes) {
		this.attributes = attributes;
	}

	public List<XumlOperation> getOperations() {
		return operations;
	}

	public void setOperations(List<XumlOperation> operations) {
		this.operations = operations;
	}

	/**
	 * True for ids ending in .class.xml; an id ending in .interface.xml does not match.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".class.xml");
	}
}
