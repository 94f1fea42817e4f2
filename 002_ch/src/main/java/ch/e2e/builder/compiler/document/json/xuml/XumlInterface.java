/*
 * A data model interface: the base id, name and stereotypes plus operations, without the
 * attributes and generalization a class has.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An interface of the data model (*.interface.json).
 */
@XmlRootElement(name = "interface", namespace = "http://elrorio-group.com/xuml")
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlInterface extends XumlStereotyped implements XumlDocument {
	/**
	 * Null when the interface has no operations element.
	 */
	private List<XumlOperation> operations;

	public List<XumlOperation> getOperations() {
		return operations;
	}

	public void setOperations(List<XumlOperation> operations) {
		this.operations = operations;
	}

	/**
	 * True for ids ending in .interface.xml.
	 */
	public static Boolean select(String id) {
		return id.endsWith(".interface.xml");
	}
}
