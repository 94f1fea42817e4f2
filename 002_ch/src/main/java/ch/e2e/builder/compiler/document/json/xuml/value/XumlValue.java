/*
 * A named tag value kept as a string. From JSON, the "kind" property chooses the class: "boolean"
 * gives XumlValueBoolean, and a missing kind gives this base. getSimpleValue gives the value as
 * its natural type, which for the base is the string itself.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A named tag value; the base holds a string.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(XumlValueBoolean.class)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "kind", defaultImpl = XumlValue.class)
@JsonSubTypes(@JsonSubTypes.Type(value = XumlValueBoolean.class, name = "boolean"))
public class XumlValue {
	private String name;
	private String value;

	public XumlValue() {
	}

	public XumlValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The value as the simple type of this kind of value.
	 */
	public Object getSimpleValue() {
		// Overridden by subclasses that parse the string; here it returns the string unchanged.
		return value;
	}
}
