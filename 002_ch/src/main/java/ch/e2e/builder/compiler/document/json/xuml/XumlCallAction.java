/*
 * A call action node that adds pins; XmlSeeAlso registers XumlCallOperationAction so JAXB can bind
 * that subtype wherever a call action is expected.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * An action calling a behavior.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(XumlCallOperationAction.class)
public class XumlCallAction extends XumlNode {
	private List<XumlPin> pins;

	public List<XumlPin> getPins() {
		return pins;
	}

	public void setPins(List<XumlPin> pins) {
		this.pins = pins;
	}
}
