package ch.e2e.builder.compiler.document.json.idl;

import ch.e2e.builder.compiler.document.json.xuml.XumlAppliedStereotype;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An element of an IDL.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IdlElement {
	private String id;
	private String name;
	private List<XumlAppliedStereotype> appliedStereotypes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<XumlAppliedStereotype> getAppliedStereotypes() {
		return appliedStereotypes;
	}

	public void setAppliedStereotypes(List<XumlAppliedStereotype> appliedStereotypes) {
		this.appliedStereotypes = appliedStereotypes;
	}
}
