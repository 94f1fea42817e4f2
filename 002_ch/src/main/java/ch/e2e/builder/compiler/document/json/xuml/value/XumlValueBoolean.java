/*
 * A boolean tag value stored as its string.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A boolean tag value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlValueBoolean extends XumlValue {

	public XumlValueBoolean() {
	}

	public XumlValueBoolean(String name, Boolean value) {
		super(name, value == null ? null : String.valueOf(value));
	}

	@Override
	public Object getSimpleValue() {
		// Boolean.valueOf is true only for "true" in any case, so "yes" or "1" gives false; null
		// stays null.
		return getValue() == null ? null : Boolean.valueOf(getValue());
	}
}
