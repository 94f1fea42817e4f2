/*
 * Holds the form of a user task as one string, read by JAXB from the form child through the field.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The form of a user task.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BpmnForm {
	private String form;

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}
}
