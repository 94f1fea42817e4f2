/*
 * An attribute of a model class: its type name, multiplicity and default value, all kept as plain
 * strings without parsing, besides the inherited name and stereotypes.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An attribute of a class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlProperty extends XumlStereotyped {
	private String type;
	private String multiplicity;
	/**
	 * "default" is reserved in Java, hence the underscore; the element name keeps the document's
	 * key.
	 */
	@XmlElement(name = "default")
	private String default_;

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

	public String getDefault() {
		return default_;
	}

	public void setDefault(String default_) {
		this.default_ = default_;
	}
}
