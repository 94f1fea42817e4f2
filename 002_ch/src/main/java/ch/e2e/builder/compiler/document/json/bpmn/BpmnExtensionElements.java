/*
 * Carries the form of a user task; JAXB binds the form child by field, and form stays null when
 * that child is absent.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The extension elements of a user task.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class BpmnExtensionElements {
	private BpmnForm form;

	public BpmnForm getForm() {
		return form;
	}

	public void setForm(BpmnForm form) {
		this.form = form;
	}
}
