/*
 * An IDL class: the id, name and stereotypes of IdlElement plus its operations, bound field by
 * field.
 */
package ch.e2e.builder.compiler.document.json.idl;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A class of a library.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IdlClass extends IdlElement {
	/**
	 * Null when no operations element is present.
	 */
	private List<IdlOperation> operations;

	public List<IdlOperation> getOperations() {
		return operations;
	}

	public void setOperations(List<IdlOperation> operations) {
		this.operations = operations;
	}
}
