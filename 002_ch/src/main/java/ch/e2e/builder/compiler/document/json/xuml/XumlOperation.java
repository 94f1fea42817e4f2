/*
 * One operation of a model class: a static flag and its parameter pins, besides the inherited name
 * and stereotypes.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * An operation of a class or interface.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlOperation extends XumlStereotyped {
	/**
	 * "static" is reserved in Java, so the field has an underscore and the element name keeps the
	 * document's key.
	 */
	@XmlElement(name = "static")
	private Boolean static_;
	private List<XumlPin> parameters;

	public Boolean isStatic() {
		return static_;
	}

	public void setStatic(Boolean static_) {
		this.static_ = static_;
	}

	public List<XumlPin> getParameters() {
		return parameters;
	}

	public void setParameters(List<XumlPin> parameters) {
		this.parameters = parameters;
	}
}
