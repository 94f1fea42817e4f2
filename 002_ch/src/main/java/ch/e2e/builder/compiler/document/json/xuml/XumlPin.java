package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A pin of an action, or a parameter of an operation: direction is "in", "out", "inout", "return" or "target".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlPin extends XumlNamed {
	private String direction;
	private String type;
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

	public String getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(String multiplicity) {
		this.multiplicity = multiplicity;
	}
}
