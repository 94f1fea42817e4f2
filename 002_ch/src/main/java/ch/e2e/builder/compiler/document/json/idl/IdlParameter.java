package ch.e2e.builder.compiler.document.json.idl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A parameter of an operation: direction is "in", "out" or "inout"; arrayElement is the element type of an array.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IdlParameter extends IdlElement {
	private String direction;
	private String type;
	private String arrayElement;
	private String multiplicity;

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getArrayElement() {
		return arrayElement;
	}

	public void setArrayElement(String arrayElement) {
		this.arrayElement = arrayElement;
	}

	public String getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(String multiplicity) {
		this.multiplicity = multiplicity;
	}
}
