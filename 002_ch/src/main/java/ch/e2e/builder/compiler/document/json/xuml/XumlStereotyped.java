/*
 * Base for named model elements that may have stereotypes applied; the list is null until set, and
 * the getter and setter pass the same list through without copying it.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A named model element that can carry stereotypes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class XumlStereotyped extends XumlNamed {
	private List<XumlAppliedStereotype> appliedStereotypes;

	public List<XumlAppliedStereotype> getAppliedStereotypes() {
		return appliedStereotypes;
	}

	public void setAppliedStereotypes(List<XumlAppliedStereotype> appliedStereotypes) {
		this.appliedStereotypes = appliedStereotypes;
	}
}
