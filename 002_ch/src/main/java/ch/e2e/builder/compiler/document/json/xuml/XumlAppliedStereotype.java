package ch.e2e.builder.compiler.document.json.xuml;

import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A stereotype applied to a model element, with its tag values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlAppliedStereotype {
	private String stereotype;
	private List<XumlValue> tagValues;

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public List<XumlValue> getTagValues() {
		return tagValues;
	}

	public void setTagValues(List<XumlValue> tagValues) {
		this.tagValues = tagValues;
	}

	/**
	 * The value of the tag, or dflt when the stereotype has no such tag or the tag has no value.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSimpleTagValue(String tag, T dflt) {
		if (tagValues != null) {
			for (XumlValue value : tagValues) {
				if (tag.equals(value.getName()) && value.getSimpleValue() != null) {
					return (T) value.getSimpleValue();
				}
			}
		}
		return dflt;
	}
}
